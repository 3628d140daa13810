/*
 * A cell for one content in a row, showing a teaser image, title, type icon and a scheduled-time
 * label. fillLayout loads the image resized to the measurements given at construction. It then
 * sets the icon and label by the content's runtime class: on-demand, live stream (live or not yet
 * live), block, or any other class. A block shows a show-all drawable in place of the teaser and
 * an empty title.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVBlockContentDef;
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

public class L1TVAutomatedContentViewHolder extends L1TVAbsContentViewHolder {

	@BindView(R.id.automatedContentImage)
	ImageView mVideoTeaser;
	@BindView(R.id.automatedContentTitle)
	TextView mVideoTitle;
	@BindView(R.id.automatedContentIcon)
	ImageView mVideoIcon;
	@BindView(R.id.automatedContentLiveIn)
	TextView mLiveIn;

	@BindString(R.string.image_size_replacement_teaser)
	String mImageSizeReplacement;

	/**
	 * When measurements are given, their width is applied to the item's layout params; otherwise
	 * the inflated width stays.
	 */
	public L1TVAutomatedContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements) {
		super(itemView, measurements);
		if (measurements != null) {
			itemView.getLayoutParams().width = (int) measurements.getLayoutWidth();
		}
	}

	/**
	 * Tints both the title text and the type icon with the same color.
	 */
	public L1TVAutomatedContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements, int iconTextcolor) {
		this(itemView, measurements);

		mVideoTitle.setTextColor(iconTextcolor);
		mVideoIcon.setColorFilter(iconTextcolor);
	}

	@Override
	protected void fillLayout(L1TVAbsContentDef content) {

		String imageUrlSizeReplacement = L1TVImageUtils.makeImageUrlSizeReplacement(content.getImage(), mImageSizeReplacement);
		mVideoTitle.setText(content.getTitle());

		// Both sizes stay 0 when the holder has no measurements.
		int width = 0;
		int height = 0;
		if (getMeasurements() != null) {
			width = (int) getMeasurements().getLayoutWidth();
			height = (int) getMeasurements().getLayoutHeight();
		}

		// The teaser gets new RelativeLayout.LayoutParams of the measured size, which replace any
		// params from the layout. With no usable url, the pending Picasso request is cancelled and
		// the drawable cleared. This keeps a recycled cell from showing the previous content's
		// image or receiving its late load.
		if (imageUrlSizeReplacement != null && !imageUrlSizeReplacement.isEmpty()) {
			mVideoTeaser.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			Picasso.with(getContext())
					.load(imageUrlSizeReplacement)
					.resize(width, height)
					.centerCrop()
					.into(mVideoTeaser);
		} else {
			Picasso.with(getContext()).cancelRequest(mVideoTeaser);
			mVideoTeaser.setImageDrawable(null);
		}

		if (content instanceof L1TVOnDemandContentDef) {
			mVideoIcon.setImageResource(R.drawable.ic_ico_vod_b);
			mLiveIn.setVisibility(View.GONE);
		} else if (content instanceof L1TVLiveStreamContentDef) {
			L1TVLiveStreamContentDef liveStream = (L1TVLiveStreamContentDef) content;
			Date scheduledFor = liveStream.getScheduledFor();
			// The formatted date is set for every live stream but shown only while the stream is
			// not live.
			mLiveIn.setText(L1TVDateUtils.formateDate(scheduledFor));

			// A live stream gets the live icon with the label hidden. A scheduled stream that is
			// not yet live gets the clock icon and the visible date label.
			if (liveStream.isLive()) {
				mVideoIcon.setImageResource(R.drawable.ic_ico_live_b);
				mLiveIn.setVisibility(View.GONE);
			} else {
				mVideoIcon.setImageResource(R.drawable.ic_ico_clock_b);
				mLiveIn.setVisibility(View.VISIBLE);
			}
		} else if (content instanceof L1TVBlockContentDef) {
			// Resource 0 clears the icon and the title is emptied. The later Picasso load into the
			// same ImageView takes over from any url request started above.
			mVideoIcon.setImageResource(0);
			mVideoTitle.setText("");
			mLiveIn.setVisibility(View.GONE);

			Picasso.with(getContext())
					.load(R.drawable.showall)
					.resize(width, height)
					.centerCrop()
					.into(mVideoTeaser);
		} else {
			// Any other content class is shown like on-demand content.
			mVideoIcon.setImageResource(R.drawable.ic_ico_vod_b);
			mLiveIn.setVisibility(View.GONE);
		}


	}
}
