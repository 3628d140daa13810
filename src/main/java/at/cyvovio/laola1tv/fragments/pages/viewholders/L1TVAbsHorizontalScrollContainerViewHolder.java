/*
 * Base holder for a titled horizontal row of contents. The constructor builds a content adapter
 * whose cells come from the subclass's createContentViewHolder, and attaches it to the bound
 * recycler view with a horizontal LinearLayoutManager. fillLayout sets the title, hands the click
 * listener and the content list to that adapter, and loads the icon through Picasso at a fixed
 * dimension size. When the subclass's showBackgroundImage allows it, fillLayout also loads a
 * background whose url is rewritten for size. getAdContainer exposes the bound ad view group.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.fragments.abstracts.adapters.L1TVAbsContainerContentRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContainerViewHolder;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;

import butterknife.BindString;
import butterknife.BindView;

import com.squareup.picasso.Picasso;

public abstract class L1TVAbsHorizontalScrollContainerViewHolder extends L1TVAbsContainerViewHolder {

	@BindView(R.id.containerTitle)
	TextView mTitle;
	@BindView(R.id.horizontalContainerRecyclerView)
	RecyclerView mVideoListRecyclerView;
	@BindView(R.id.containerIcon)
	ImageView mIcon;
	@BindView(R.id.horizontalContainerBackground)
	ImageView mBackground;
	@BindView(R.id.horizontalContainerBackgroundOverlay)
	ImageView mBackGroundOverlay;
	@BindView(R.id.horizontalContainerContentAdContainer)
	ViewGroup mContentAdContainer;

	/**
	 * This token is substituted into the background url by
	 * L1TVImageUtils.makeImageUrlSizeReplacement before the image is loaded.
	 */
	@BindString(R.string.image_size_replacement_container_background)
	String mImageSizeReplacement;
	@BindString(R.string.visible_contentad_contents)
	String mVisibleContentAdString;

	protected float mVisibleContentAd = Float.parseFloat(mVisibleContentAdString);

	private L1TVAbsContainerContentRecyclerViewAdapter mContainerRecyclerViewAdapter;

	public L1TVAbsHorizontalScrollContainerViewHolder(View itemView) {
		super(itemView);

		// The anonymous adapter forwards cell creation to this holder's abstract hook. Each
		// subclass thus chooses its own cell layout and size while sharing the adapter.
		mContainerRecyclerViewAdapter = new L1TVAbsContainerContentRecyclerViewAdapter() {
			@Override
			protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent) {
				return L1TVAbsHorizontalScrollContainerViewHolder.this.createContentViewHolder(inflater, parent);
			}
		};
		// reverseLayout is false, so the first content appears at the start of the row.
		LinearLayoutManager ll = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		mVideoListRecyclerView.setLayoutManager(ll);
		mVideoListRecyclerView.setAdapter(mContainerRecyclerViewAdapter);
	}

	@Override
	protected void fillLayout(L1TVAbsContainerDef container) {
		mTitle.setText(container.getTitle());

		// Both the listener and the list are set on every bind, because a recycled holder can be
		// rebound to a different container.
		mContainerRecyclerViewAdapter.setOnContentClickListener(getContentClickListener());
		mContainerRecyclerViewAdapter.setContentList(container.getContentList());

		String iconUrl = container.getIcon();
		// A null or empty icon url hides the icon with GONE, so it takes no space in the row.
		if (iconUrl != null && iconUrl.length() > 0) {
			mIcon.setVisibility(View.VISIBLE);
			Picasso.with(getContext())
					.load(iconUrl)
					.resizeDimen(R.dimen.automated_container_icon_side, R.dimen.automated_container_icon_side)
					.centerInside()
					.into(mIcon);
		} else {
			mIcon.setVisibility(View.GONE);
		}

		// When showBackgroundImage returns false, neither mBackground nor its overlay is touched
		// here.
		if (showBackgroundImage()) {

			String backgroundUrl = container.getBackground();
			// Only the overlay's visibility follows the url. mBackground receives an image only
			// when a url is present.
			if (backgroundUrl != null && backgroundUrl.length() > 0) {
				mBackGroundOverlay.setVisibility(View.VISIBLE);
				backgroundUrl = L1TVImageUtils.makeImageUrlSizeReplacement(backgroundUrl, mImageSizeReplacement);
				Picasso.with(getContext())
						.load(backgroundUrl)
						.into(mBackground);
			} else {
				mBackGroundOverlay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public ViewGroup getAdContainer() {
		return mContentAdContainer;
	}

	/**
	 * Lets subclasses tint the row title.
	 */
	protected void setTextColor(int color) {
		mTitle.setTextColor(color);
	}

	protected abstract boolean showBackgroundImage();

	protected abstract L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent);
}
