/*
 * ButterKnife binding for L1TVQuickbrowseChannelView: the constructor finds four child views by id
 * in the source view and assigns them to the target's fields, and unbind clears them. The
 * findRequired calls throw if a view is missing or has the wrong type.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVQuickbrowseChannelView_ViewBinding implements Unbinder {
  private L1TVQuickbrowseChannelView target;

  @UiThread
  public L1TVQuickbrowseChannelView_ViewBinding(L1TVQuickbrowseChannelView target) {
    // The single-argument form searches the target view itself.
    this(target, target);
  }

  @UiThread
  public L1TVQuickbrowseChannelView_ViewBinding(L1TVQuickbrowseChannelView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.quickbrowseChildTitle, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.quickbrowseChildIcon, "field 'mIcon'", ImageView.class);
    target.mIndicator = Utils.findRequiredView(source, R.id.quickbrowseChildIndicator, "field 'mIndicator'");
    target.mSubListContainer = Utils.findRequiredViewAsType(source, R.id.quickbrowseChildList, "field 'mSubListContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVQuickbrowseChannelView target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so the binding holds no reference
    // afterwards.
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
    target.mIndicator = null;
    target.mSubListContainer = null;
  }
}
