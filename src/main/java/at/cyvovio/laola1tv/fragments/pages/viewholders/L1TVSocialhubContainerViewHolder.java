/*
 * Shows one social-hub container: a title, an optional icon loaded from a URL, and a staggered
 * vertical grid of social content items. The constructor builds the nested adapter and grid once
 * per holder. fillLayout then feeds each container definition's title, icon and content list into
 * those views when the holder is bound. The click listener is handed to the nested adapter on
 * every fill, so the inner items report clicks to whatever listener the base holder holds at that
 * moment.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

import butterknife.BindInt;
import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVSocialhubContainerViewHolder extends L1TVAbsContainerViewHolder {
	@BindInt(R.integer.social_grid_cols)
	int gridCols;

	@BindView(R.id.containerTitle)
	TextView mTitle;

	@BindView(R.id.socialhubContainerRecyclerView)
	RecyclerView mVideoListRecyclerView;

	@BindView(R.id.containerIcon)
	ImageView mIcon;

	private L1TVAbsContainerContentRecyclerViewAdapter mContainerRecyclerViewAdapter;

	public L1TVSocialhubContainerViewHolder(View itemView) {
		super(itemView);
		// An anonymous adapter subclass supplies the item holder, so every inner item is an
		// L1TVSocialContentViewHolder inflated from item_content_socialhub without being attached
		// to parent.
		this.mContainerRecyclerViewAdapter = new L1TVAbsContainerContentRecyclerViewAdapter() {
			@Override
			protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent) {
				return new L1TVSocialContentViewHolder(inflater.inflate(R.layout.item_content_socialhub, parent, false));
			}
		};
		// gridCols is read here, so it must already carry the social_grid_cols value; left at the
		// int default of 0, the grid would not get the resource's column count.
		StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(gridCols, StaggeredGridLayoutManager.VERTICAL);
		this.mVideoListRecyclerView.setLayoutManager(lm);
		this.mVideoListRecyclerView.setAdapter(this.mContainerRecyclerViewAdapter);
		// Auto-measure lets the inner RecyclerView size itself to its content, which the grid
		// needs when it sits inside the outer list.
		lm.setAutoMeasureEnabled(true);
	}

	@Override
	protected void fillLayout(L1TVAbsContainerDef item) {
		this.mTitle.setText(item.getTitle());
		// The listener is set before the new list so items bound after the list change already use
		// the current listener.
		this.mContainerRecyclerViewAdapter.setOnContentClickListener(getContentClickListener());
		this.mContainerRecyclerViewAdapter.setContentList(item.getContentList());
		String icon = item.getIcon();
		// A null or empty icon string hides the view with GONE so it takes no space; a recycled
		// holder therefore loses the previous container's icon.
		if (icon != null && icon.length() > 0) {
			this.mIcon.setVisibility(View.VISIBLE);
			// Picasso resizes the image to a square whose side is the
			// automated_container_icon_side dimension, and centerInside keeps the aspect ratio
			// within that square.
			Picasso
					.with(getContext())
					.load(icon)
					.resizeDimen(R.dimen.automated_container_icon_side, R.dimen.automated_container_icon_side)
					.centerInside()
					.into(this.mIcon);
		} else {
			this.mIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * No ad slot is offered by this container, so callers receive null.
	 */
	@Override
	public ViewGroup getAdContainer() {
		return null;
	}
}
