/*
 * Looks up the four views of the registration end screen by id, assigns them to the fragment's
 * fields, and clears those fields again on unbind.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVRegisterEndFragment_ViewBinding implements Unbinder {
  private L1TVRegisterEndFragment target;

  @UiThread
  public L1TVRegisterEndFragment_ViewBinding(L1TVRegisterEndFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids, or holding a view of another
    // type, throws instead of leaving a null field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mUpgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'mUpgrade'", Button.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVRegisterEndFragment target = this.target;
    // unbind may run only once, because target is nulled below and a second call finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references after the view is gone.
    target.mTitle = null;
    target.mText = null;
    target.mUpgrade = null;
    target.mFinish = null;
  }
}
