/*
 * Binds the live schedule fragment's four recycler views and its filter button from the page view
 * by id, and reads the filter grid's column count from an integer resource. unbind clears the view
 * fields and the stored target, so a second call throws; gridCols keeps its value.
 */
package at.cyvovio.laola1tv.fragments.liveschedule;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLiveSchedulePageDrawerFragment_ViewBinding implements Unbinder {
    private L1TVLiveSchedulePageDrawerFragment target;

    @UiThread
    public L1TVLiveSchedulePageDrawerFragment_ViewBinding(L1TVLiveSchedulePageDrawerFragment target, View source) {
        this.target = target;
        // Each required lookup raises an error naming the quoted field when the id is missing or
        // the view has another type.
        target.mLiveScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.livestreamRecyclerView, "field 'mLiveScheduleRecyclerView'", RecyclerView.class);
        target.mEditorialRecyclerView = Utils.findRequiredViewAsType(source, R.id.editorialRecyclerView, "field 'mEditorialRecyclerView'", RecyclerView.class);
        target.mDaysRecyclerView = Utils.findRequiredViewAsType(source, R.id.daysRecyclerView, "field 'mDaysRecyclerView'", RecyclerView.class);
        target.mFilterRecylcerView = Utils.findRequiredViewAsType(source, R.id.filterRecyclerView, "field 'mFilterRecylcerView'", RecyclerView.class);
        target.mFilterButton = Utils.findRequiredViewAsType(source, R.id.filterButton, "field 'mFilterButton'", ImageView.class);
        Context context = source.getContext();
        // The column count is read once at bind time from the source view's context resources,
        // before onCreateView builds the grid layout manager with it.
        target.gridCols = context.getResources().getInteger(R.integer.liveschedule_filter_grid_cols);
    }

    @Override
    @CallSuper
    public void unbind() {
        L1TVLiveSchedulePageDrawerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first makes any later unbind fail at the check above instead of
        // clearing fields again.
        this.target = null;

        // Only view references are reset here; the integer field is a plain value and is left
        // alone.
        target.mLiveScheduleRecyclerView = null;
        target.mEditorialRecyclerView = null;
        target.mDaysRecyclerView = null;
        target.mFilterRecylcerView = null;
        target.mFilterButton = null;
    }
}
