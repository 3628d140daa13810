/*
 * A concrete horizontal row that never shows a background image. Its cells are
 * L1TVAutomatedContentViewHolder instances inflated from item_content_automated, each sized for a
 * 16:9 image at fixed width 220.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

public class L1TVAutomatedContainerViewHolder extends L1TVAbsHorizontalScrollContainerViewHolder {

	public L1TVAutomatedContainerViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent) {

		// The size is computed from the parent's context each time a cell is created.
		return new L1TVAutomatedContentViewHolder(
				inflater.inflate(R.layout.item_content_automated, parent, false),
				L1TVLayoutUtils.calculateImageSizeForAspectRatioWithFixedWidth(parent.getContext(), 16, 9, 220f)
		);
	}

	@Override
	protected boolean showBackgroundImage() {
		return false;
	}
}
