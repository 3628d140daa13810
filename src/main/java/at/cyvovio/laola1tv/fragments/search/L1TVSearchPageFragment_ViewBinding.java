/*
 * Binds the search fragment's RecyclerView by id and clears it in unbind. The lookup fails with an
 * exception naming the field if the id is absent or not a RecyclerView, and a second unbind
 * throws.
 */
package at.cyvovio.laola1tv.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVSearchPageFragment_ViewBinding implements Unbinder {
  private L1TVSearchPageFragment target;

  @UiThread
  public L1TVSearchPageFragment_ViewBinding(L1TVSearchPageFragment target, View source) {
    this.target = target;

    target.mSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mSearchRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVSearchPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchRecyclerView = null;
  }
}
