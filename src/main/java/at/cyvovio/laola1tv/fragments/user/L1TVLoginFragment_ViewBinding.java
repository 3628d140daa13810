/*
 * Connects the login fragment's eight view fields to views in the given layout and clears them on
 * unbind. Each lookup is required and typed: a missing id or a view of the wrong class fails, and
 * the quoted field name identifies the field in that failure.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLoginFragment_ViewBinding implements Unbinder {
  private L1TVLoginFragment target;

  @UiThread
  public L1TVLoginFragment_ViewBinding(L1TVLoginFragment target, View source) {
    this.target = target;

    // Each field is assigned before the fragment's onViewCreated body uses it to attach click
    // handlers.
    target.mFacebookLogin = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'mFacebookLogin'", Button.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLogin'", Button.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mForgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'mForgotPassword'", TextView.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.register, "field 'mRegister'", TextView.class);
    target.mAGB = Utils.findRequiredViewAsType(source, R.id.agb, "field 'mAGB'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVLoginFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields are nulled so the fragment keeps no references to the destroyed views.
    target.mFacebookLogin = null;
    target.mLogin = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mForgotPassword = null;
    target.mRegister = null;
    target.mAGB = null;
    target.mError = null;
  }
}
