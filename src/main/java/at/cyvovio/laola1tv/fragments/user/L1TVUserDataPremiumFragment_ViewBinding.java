/*
 * Connects the premium fragment's annotated view fields to the views in its inflated layout, and
 * clears them again on unbind.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

@SuppressWarnings("ALL")
public class L1TVUserDataPremiumFragment_ViewBinding implements Unbinder {
  private L1TVUserDataPremiumFragment target;

  @UiThread
  public L1TVUserDataPremiumFragment_ViewBinding(L1TVUserDataPremiumFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or, for typed lookups, if the view has
    // another type; the quoted field name goes into that error message.
    target.mBuy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'mBuy'", Button.class);
    target.mManage = Utils.findRequiredViewAsType(source, R.id.manage, "field 'mManage'", Button.class);
    target.mRestore = Utils.findRequiredViewAsType(source, R.id.restore, "field 'mRestore'", Button.class);
    target.mSupport = Utils.findRequiredViewAsType(source, R.id.support, "field 'mSupport'", TextView.class);
    target.mSubscriptionsContainer = Utils.findRequiredView(source, R.id.subscriptionsContainer, "field 'mSubscriptionsContainer'");
    target.mSubscriptionsListContainer = Utils.findRequiredViewAsType(source, R.id.subscriptions, "field 'mSubscriptionsListContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVUserDataPremiumFragment target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why onConfigReady checks mRestore
    // before using it.
    target.mBuy = null;
    target.mManage = null;
    target.mRestore = null;
    target.mSupport = null;
    target.mSubscriptionsContainer = null;
    target.mSubscriptionsListContainer = null;
  }
}
