/*
 * Connects a L1TVHeaderContainerViewHolder to its layout. The base binding class is set up first
 * with the view's context. The constructor then finds the pager, schedule list, page indicator and
 * ad container by id, checks each one's type, and stores them on the holder. unbind may run only
 * once: it clears its reference and the four view fields, then calls the base unbind.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.laola1ui.views.LaolaCirclePageIndicator;

import butterknife.internal.Utils;

public class L1TVHeaderContainerViewHolder_ViewBinding extends L1TVAbsHeaderContainerViewHolder_ViewBinding {

    private L1TVHeaderContainerViewHolder target;

    @UiThread
    public L1TVHeaderContainerViewHolder_ViewBinding(L1TVHeaderContainerViewHolder target, View source) {
        super(target, source.getContext());

        this.target = target;

        target.mHeaderContentViewPager = Utils.findRequiredViewAsType(source, R.id.headerContentViewPager, "field 'mHeaderContentViewPager'", ViewPager.class);
        target.mHeaderContentScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.headerScheduleRecyclerView, "field 'mHeaderContentScheduleRecyclerView'", RecyclerView.class);
        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.headerContentViewPagerCircleIndicator, "field 'mViewPagerIndicator'", LaolaCirclePageIndicator.class);
        target.mHeaderContentAdContainer =  Utils.findRequiredViewAsType(source, R.id.headerContentAdContainer, "field 'mHeaderContentAdContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        L1TVHeaderContainerViewHolder target = this.target;

        if (target == null) {
            // Thrown on a second unbind, because target was set to null the first time.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Holder fields are cleared before super.unbind, so this class's views go first and the
        // base class's views go last.
        target.mHeaderContentViewPager = null;
        target.mHeaderContentScheduleRecyclerView = null;
        target.mViewPagerIndicator = null;
        target.mHeaderContentAdContainer = null;

        super.unbind();
    }
}
