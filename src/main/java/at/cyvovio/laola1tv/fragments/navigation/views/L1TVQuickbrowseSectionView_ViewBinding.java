/*
 * ButterKnife binding for L1TVQuickbrowseSectionView with a single field: the constructor assigns
 * the section title TextView found by id in the source view, and unbind clears it.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVQuickbrowseSectionView_ViewBinding implements Unbinder {
  private L1TVQuickbrowseSectionView target;

  @UiThread
  public L1TVQuickbrowseSectionView_ViewBinding(L1TVQuickbrowseSectionView target) {
    // Uses the target as its own source view.
    this(target, target);
  }

  @UiThread
  public L1TVQuickbrowseSectionView_ViewBinding(L1TVQuickbrowseSectionView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.quickbrowseSectionTitle, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVQuickbrowseSectionView target = this.target;
    // Throws on a second unbind, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
