/*
 * Shows one news item with a teaser image, a title and a description. The constructor fixes the
 * item's width from the given measurements. fillLayout loads the teaser into a box of the measured
 * width and height, cropping it to fill that box.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVNewsContentViewHolder extends L1TVAbsContentViewHolder {

    @BindView(R.id.newsContentImage) ImageView mVideoTeaser;
    @BindView(R.id.newsContentTitle) TextView mVideoTitle;
    @BindView(R.id.newsContentDescription) TextView mVideoDescription;

    public L1TVNewsContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements) {
        super(itemView, measurements);

        // Only the width is forced; the item's height stays as its layout defines it.
        if (measurements != null) {
            itemView.getLayoutParams().width = (int)measurements.getLayoutWidth();
        }
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef abstractDef) {
        String teaser = abstractDef.getImage();
        String title = abstractDef.getTitle();
        String description = abstractDef.getDescription();

        mVideoTitle.setText(title);
        mVideoDescription.setText(description);

        // Both stay zero when no measurements were given.
        int width = 0;
        int height = 0;
        if (getMeasurements() != null) {
            width = (int)getMeasurements().getLayoutWidth();
            height = (int)getMeasurements().getLayoutHeight();
        }


        if (teaser != null && !teaser.isEmpty()) {
            // The teaser view gets new RelativeLayout params of the same size before the load, so
            // the view and the requested bitmap match.
            mVideoTeaser.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            Picasso.with(getContext()).load(teaser).resize(width, height).centerCrop().into(mVideoTeaser);
        } else {
            // Without a teaser, any pending load into this view is cancelled so that an earlier
            // item's image cannot arrive later, and the old image is removed.
            Picasso.with(getContext()).cancelRequest(mVideoTeaser);
            mVideoTeaser.setImageDrawable(null);
        }
    }
}
