/*
 * Shows a content definition as a teaser image and a title, and for live streams also either a
 * live badge or the scheduled date. The constructor sizes the whole item from the given
 * measurements. fillLayout, called for each bound item, loads the teaser with Picasso at that same
 * size and switches between badge and date by the live state. Without measurements the item keeps
 * its layout size, and fillLayout leaves the teaser image untouched.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.BindString;
import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

/**
 * A content view holder is responsible to present a
 * {@link at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef L1TVAbsContentDef Object}
 * onto the {@link android.view.View} that is presented within a {@link android.support.v7.widget.RecyclerView}.
 */
public class L1TVLiveScheduleEditorialContentViewHolder extends L1TVAbsContentViewHolder {

    @BindView(R.id.editorialContentImage)
    ImageView mEditorialTeaser;

    @BindView(R.id.editorialContentDate)
    TextView mEditorialDate;

    @BindView(R.id.editorialContentLiveBadge)
    ViewGroup mEditorialLiveBadge;

    @BindView(R.id.editorialContentTitle)
    TextView mEditorialTitle;

    /**
     * Passed together with the item's image to L1TVImageUtils.makeImageUrlSizeReplacement to build
     * the URL that is loaded.
     */
    @BindString(R.string.image_size_replacement_teaser)
    String mImageSizeReplacement;



    public L1TVLiveScheduleEditorialContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements) {
        super(itemView, measurements);
        // The float sizes are truncated to whole pixels. The layout params exist because the
        // adapter inflates the view with its parent.
        if (measurements!=null) {
            itemView.getLayoutParams().width=(int)measurements.getLayoutWidth();
            itemView.getLayoutParams().height=(int)measurements.getLayoutHeight();
        }
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef item) {
        //check if we got a layout utils object equipped with the needed measurements.
        String smallPictureUrl = L1TVImageUtils.makeImageUrlSizeReplacement(item.getImage(), mImageSizeReplacement);

        mEditorialTitle.setText(item.getTitle());
        // The teaser work depends on measurements, because both the view size and the Picasso
        // resize come from them.
        if (getMeasurements()!=null) {
            if ((smallPictureUrl != null) && (smallPictureUrl.length() > 0 )) {
                int teaserWidth = (int)getMeasurements().getLayoutWidth();
                int teaserHeight = (int) (getMeasurements().getLayoutHeight());
                // The teaser gets the same size as the item, and resize plus centerCrop scale the
                // image to cover it and crop whatever extends past it.
                mEditorialTeaser.setLayoutParams(new RelativeLayout.LayoutParams(teaserWidth, teaserHeight));

                Picasso.with(getContext())
                        .load(smallPictureUrl)
                        .resize(teaserWidth, teaserHeight)
                        .centerCrop()
                        .into(mEditorialTeaser);
            } else {
                // Cancelling matters for recycled holders: an earlier load still in flight for
                // this ImageView would otherwise land after the image was cleared.
                Picasso.with(getContext()).cancelRequest(mEditorialTeaser);
                mEditorialTeaser.setImageDrawable(null);
            }
        }


        // Other content types leave the date and badge as the previous bind left them.
        if (item instanceof L1TVLiveStreamContentDef) {
            L1TVLiveStreamContentDef liveStreamItem = (L1TVLiveStreamContentDef) item;
            if(liveStreamItem.isLive()) {
                mEditorialDate.setText(R.string.live);
                mEditorialDate.setTextColor(ContextCompat.getColor(getContext(), R.color.l1tv_red));
            } else {
                // The default-locale pattern gives an abbreviated weekday, day.month.year and
                // 24-hour time.
                SimpleDateFormat format = new SimpleDateFormat("EE, dd.MM.yyyy HH:mm");
                mEditorialDate.setText(format.format(liveStreamItem.getScheduledFor()));
                mEditorialDate.setTextColor(ContextCompat.getColor(getContext(), R.color.l1tv_white));
            }

            // Live items show only the badge and other items only the date, so the red live text
            // set above stays hidden while the badge is visible.
            if(liveStreamItem.isLive()){
                mEditorialLiveBadge.setVisibility(View.VISIBLE);
                mEditorialDate.setVisibility(View.GONE);
            } else {
                mEditorialLiveBadge.setVisibility(View.GONE);
                mEditorialDate.setVisibility(View.VISIBLE);
            }
        }
    }
}
