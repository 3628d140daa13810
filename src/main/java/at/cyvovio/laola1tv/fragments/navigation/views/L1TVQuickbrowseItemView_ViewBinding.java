/*
 * ButterKnife binding for L1TVQuickbrowseItemView: finds the title TextView and the icon ImageView
 * by id in the source view, assigns them to the target, and unbind sets them back to null.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVQuickbrowseItemView_ViewBinding implements Unbinder {
  private L1TVQuickbrowseItemView target;

  @UiThread
  public L1TVQuickbrowseItemView_ViewBinding(L1TVQuickbrowseItemView target) {
    // Uses the target view itself as the place to search.
    this(target, target);
  }

  @UiThread
  public L1TVQuickbrowseItemView_ViewBinding(L1TVQuickbrowseItemView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.quickbrowseChildTitle, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.quickbrowseChildIcon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVQuickbrowseItemView target = this.target;
    // Guards against unbinding twice; the target reference is dropped before its fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
  }
}
