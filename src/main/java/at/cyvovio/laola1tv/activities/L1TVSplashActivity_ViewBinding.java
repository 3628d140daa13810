/*
 * Butter Knife binding for the splash activity. The constructors look up the ad container in the
 * given view (the window's decor view by default) and assign it to the activity's field, and
 * unbind clears it. findRequiredViewAsType throws if the view is missing.
 */
package at.cyvovio.laola1tv.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVSplashActivity_ViewBinding implements Unbinder {
  private L1TVSplashActivity target;

  @UiThread
  public L1TVSplashActivity_ViewBinding(L1TVSplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public L1TVSplashActivity_ViewBinding(L1TVSplashActivity target, View source) {
    this.target = target;

    target.adContainer = Utils.findRequiredViewAsType(source, R.id.advantageContainer, "field 'adContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVSplashActivity target = this.target;
    // A second unbind fails, because the target reference is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainer = null;
  }
}
