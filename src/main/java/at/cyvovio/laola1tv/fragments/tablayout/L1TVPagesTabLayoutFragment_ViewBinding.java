/*
 * Finds the tab strip and the pager by id in the fragment's view and stores them in its fields.
 * unbind nulls both fields and the target, so a second call throws IllegalStateException.
 */
package at.cyvovio.laola1tv.fragments.tablayout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import at.cyvovio.laola1tv.R;
import at.laola1ui.views.LaolaViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVPagesTabLayoutFragment_ViewBinding implements Unbinder {
  private L1TVPagesTabLayoutFragment target;

  @UiThread
  public L1TVPagesTabLayoutFragment_ViewBinding(L1TVPagesTabLayoutFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    // The view with this id must be a LaolaViewPager; otherwise the typed lookup throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mainViewPager, "field 'mViewPager'", LaolaViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVPagesTabLayoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
