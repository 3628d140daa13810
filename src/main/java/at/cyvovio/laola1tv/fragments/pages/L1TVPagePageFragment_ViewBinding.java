package at.cyvovio.laola1tv.fragments.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVPagePageFragment_ViewBinding implements Unbinder {
  private L1TVPagePageFragment target;

  @UiThread
  public L1TVPagePageFragment_ViewBinding(L1TVPagePageFragment target, View source) {
    this.target = target;

    target.mContainerRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mContainerRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVPagePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
