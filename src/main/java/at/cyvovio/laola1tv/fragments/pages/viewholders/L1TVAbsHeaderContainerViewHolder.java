/*
 * Base holder for header containers. It forces the item height given to the constructor and keeps
 * a schedule content adapter whose cells are L1TVHeaderScheduleContentViewHolder instances, each
 * sized for a 28:10 image at fixed width 250. It also sizes an ad container: the
 * visible-superbanner value, parsed from a string resource, feeds an aspect-ratio calculation of
 * 728:90 on tablets and 32:5 otherwise, and only the resulting width is applied. fillLayout is
 * empty here, so the container's data is not bound by this class.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.fragments.abstracts.adapters.L1TVAbsContainerContentRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContainerViewHolder;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.BindString;

public abstract class L1TVAbsHeaderContainerViewHolder extends L1TVAbsContainerViewHolder {

    @BindString(R.string.visible_superbanner_contents)
    String mVisibleSuperBannerString;

    /**
     * Stays 0 when mVisibleSuperBannerString is still null at construction time.
     */
    private float mVisibleSuperbanner;
    /* package */ L1TVAbsContainerContentRecyclerViewAdapter mHeaderScheduleContentReyclerViewAdapter;
    protected int height;
    protected int width;

    L1TVAbsHeaderContainerViewHolder(View itemView, int height, int width) {
        super(itemView);
        // The given height is written into the root's layout params, so it overrides whatever
        // height the inflated layout declares.
        itemView.getLayoutParams().height = height;
        this.height = height;
        this.width = width;

        // The string is parsed only if it has already been bound when this line runs; otherwise
        // mVisibleSuperbanner keeps its default of 0.
        if (mVisibleSuperBannerString != null) {
            mVisibleSuperbanner = Float.parseFloat(mVisibleSuperBannerString);
        }
        // This field is package-visible so holders in this package can attach the adapter to their
        // own views.
        mHeaderScheduleContentReyclerViewAdapter = new L1TVAbsContainerContentRecyclerViewAdapter() {
            @Override
            protected L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new L1TVHeaderScheduleContentViewHolder(
                        inflater.inflate(R.layout.item_content_header_schedule, parent, false),
                        L1TVLayoutUtils.calculateImageSizeForAspectRatioWithFixedWidth(L1TVAbsHeaderContainerViewHolder.this.getContext(), 28, 10, 250f));
            }
        };
    }

    @Override
    protected void fillLayout(L1TVAbsContainerDef container) {}

    /**
     * Only the ad container's layout width changes; its height is left to the layout. The
     * R.bool.isTablet resource chooses between the 728:90 ratio and the 32:5 ratio, and both use
     * mVisibleSuperbanner.
     */
    void measureAdContainerView(View adContainerView) {

        L1TVLayoutUtils.L1TVMeasurements imageSize;
        if(getContext().getResources().getBoolean(R.bool.isTablet)){
            imageSize = L1TVLayoutUtils.calculateImageSizeForAspectRatio(itemView.getContext(), 728, 90, mVisibleSuperbanner);
        } else {
            imageSize = L1TVLayoutUtils.calculateImageSizeForAspectRatio(itemView.getContext(), 32, 5, mVisibleSuperbanner);
        }

        adContainerView.getLayoutParams().width = (int) imageSize.getLayoutWidth();
    }
}
