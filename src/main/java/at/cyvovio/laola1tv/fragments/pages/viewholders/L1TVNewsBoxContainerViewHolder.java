/*
 * A horizontal-scroll container holder for news that supplies its item holders through
 * createContentViewHolder. Each item holder is an inflated news item wrapped in a
 * L1TVNewsContentViewHolder, sized from a 16 by 9 ratio at the fixed width 220. The holder also
 * turns off the base class's background image.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

public class L1TVNewsBoxContainerViewHolder extends L1TVAbsHorizontalScrollContainerViewHolder {

    public L1TVNewsBoxContainerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        final float NEWSBOX_ITEM_WIDTH = 220.0F;
        // The parent supplies the layout params, but the view is not attached to it here, because
        // a list item view must not be added to its parent yet.
        View newsBoxItemView = layoutInflater.inflate(R.layout.item_content_news, parent, false);
        // The result sets the item's width in the news holder and, later, the teaser's width and
        // height.
        L1TVLayoutUtils.L1TVMeasurements measurements = L1TVLayoutUtils.calculateImageSizeForAspectRatioWithFixedWidth(parent.getContext(), 16, 9, NEWSBOX_ITEM_WIDTH);

        return new L1TVNewsContentViewHolder(newsBoxItemView, measurements);
    }

    @Override
    protected boolean showBackgroundImage() {
        return false;
    }
}
