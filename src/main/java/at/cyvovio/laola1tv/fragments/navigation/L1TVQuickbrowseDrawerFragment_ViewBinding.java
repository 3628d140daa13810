package at.cyvovio.laola1tv.fragments.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVQuickbrowseDrawerFragment_ViewBinding implements Unbinder {
  private L1TVQuickbrowseDrawerFragment target;

  @UiThread
  public L1TVQuickbrowseDrawerFragment_ViewBinding(L1TVQuickbrowseDrawerFragment target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVQuickbrowseDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
