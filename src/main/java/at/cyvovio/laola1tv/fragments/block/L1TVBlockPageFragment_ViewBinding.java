/*
 * Assigns the fragment's four ButterKnife-annotated fields from the recycler view, swipe refresh
 * layout, title and icon found by id in the source view, and sets them back to null on unbind.
 */
package at.cyvovio.laola1tv.fragments.block;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVBlockPageFragment_ViewBinding implements Unbinder {
  private L1TVBlockPageFragment target;

  @UiThread
  public L1TVBlockPageFragment_ViewBinding(L1TVBlockPageFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type, naming the affected
    // field in the message.
    target.mContainerRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mContainerRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.containerTitle, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.containerIcon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVBlockPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind throws instead of
    // running again; nulling the fields stops the fragment from holding views past unbind.
    this.target = null;

    target.mContainerRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTitle = null;
    target.mIcon = null;
  }
}
