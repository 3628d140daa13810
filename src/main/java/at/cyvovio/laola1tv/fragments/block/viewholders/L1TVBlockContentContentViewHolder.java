package at.cyvovio.laola1tv.fragments.block.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVOnDemandContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVDateUtils;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.BindString;
import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * view holder of a block content element
 */
public class L1TVBlockContentContentViewHolder extends L1TVAbsContentViewHolder{

    @BindString(R.string.image_size_replacement_teaser)
    String mImageSizeReplacement;
    @BindView(R.id.automatedContentImage)
    ImageView mVideoTeaser;
    @BindView(R.id.automatedContentTitle)
    TextView mVideoTitle;
    @BindView(R.id.automatedContentIcon)
    ImageView mVideoIcon;
    @BindView(R.id.automatedContentLiveIn)
    TextView mLiveIn;

    /**
     * Constructor without measurements.
     *
     * @param view  {@link View} of a set item_content_block.xml
     */
    public L1TVBlockContentContentViewHolder(View view){
        super(view, null);
    }

    /**
     * Takes view, color and dimensions as parameters.
     *
     * @param view  {@link View} of a set item_content_block.xml
     * @param measurements  {@link L1TVLayoutUtils.L1TVMeasurements} dimensions of the content item
     * @param colorTextAndIcon  {@link Integer} color for the title text and video_icon
     */
    public L1TVBlockContentContentViewHolder(View view, L1TVLayoutUtils.L1TVMeasurements measurements, int colorTextAndIcon){
        super(view, measurements);
        mVideoTitle.setTextColor(colorTextAndIcon);
        mVideoIcon.setColorFilter(colorTextAndIcon);
        if(measurements!=null) view.getLayoutParams().width = (int) measurements.getLayoutWidth();
    }

    /**
     * @param contentDef  {@link L1TVAbsContentDef} required abstract method to set the source data
     */
    @Override
    protected void fillLayout(L1TVAbsContentDef contentDef) {
        String imageUrl = L1TVImageUtils.makeImageUrlSizeReplacement(contentDef.getImage(), mImageSizeReplacement);
        mVideoTitle.setText(contentDef.getTitle());
        Picasso.with(getContext())
                .load(imageUrl)
                .into(mVideoTeaser);


        if(contentDef instanceof L1TVOnDemandContentDef) {
            mVideoIcon.setImageResource(R.drawable.ic_ico_vod_b);
            mLiveIn.setVisibility(View.GONE);
        }
        else if(contentDef instanceof L1TVLiveStreamContentDef) {
            L1TVLiveStreamContentDef livestream = (L1TVLiveStreamContentDef) contentDef;
            Date scheduledFor = livestream.getScheduledFor();
            mLiveIn.setText(L1TVDateUtils.formateDate(scheduledFor));
            if (livestream.isLive()) {
                mVideoIcon.setImageResource(R.drawable.ic_ico_live_b);
                mLiveIn.setVisibility(View.GONE);
            } else {
                mVideoIcon.setImageResource(R.drawable.ic_ico_clock_b);
                mLiveIn.setVisibility(View.VISIBLE);
            }
        }
        else {
            mVideoIcon.setImageResource(R.drawable.ic_ico_vod_b);
            mLiveIn.setVisibility(View.GONE);
        }
    }

}
