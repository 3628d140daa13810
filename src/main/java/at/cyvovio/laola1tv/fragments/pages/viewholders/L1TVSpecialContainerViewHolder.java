/*
 * Defines a horizontally scrolling container row with white text and a background image. Each item
 * is an L1TVAutomatedContentViewHolder drawn in white, with its image size computed from a 16:9
 * aspect ratio at a fixed width of 220f.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

public class L1TVSpecialContainerViewHolder extends L1TVAbsHorizontalScrollContainerViewHolder {
	public L1TVSpecialContainerViewHolder(View itemView) {
		super(itemView);
		setTextColor(Color.WHITE);
	}

	@Override
	protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent) {
		// The size is computed for each created item holder from parent's context, using width
		// 220f and height derived from the 16 by 9 ratio.
		return new L1TVAutomatedContentViewHolder(
				inflater.inflate(R.layout.item_content_automated, parent, false),
				L1TVLayoutUtils.calculateImageSizeForAspectRatioWithFixedWidth(parent.getContext(), 16, 9, 220f),
				Color.WHITE
		);
	}

	@Override
	protected boolean showBackgroundImage() {
		// Returning true turns on the base class's background image for this container type.
		return true;
	}
}
