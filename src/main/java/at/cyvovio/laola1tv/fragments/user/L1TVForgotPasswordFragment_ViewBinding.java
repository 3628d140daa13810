/*
 * Connects the forgot-password fragment's four view fields to views in the given layout and clears
 * them again on unbind. Each lookup is required and typed: it fails when the id is missing or the
 * view has a different class, and the quoted field name identifies the field in that failure.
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

public class L1TVForgotPasswordFragment_ViewBinding implements Unbinder {
  private L1TVForgotPasswordFragment target;

  @UiThread
  public L1TVForgotPasswordFragment_ViewBinding(L1TVForgotPasswordFragment target, View source) {
    this.target = target;

    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mEmailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'mEmailError'", TextView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", Button.class);
    target.mSupport = Utils.findRequiredViewAsType(source, R.id.support, "field 'mSupport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVForgotPasswordFragment target = this.target;
    // unbind works once. It nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the destroyed views.
    target.mEmail = null;
    target.mEmailError = null;
    target.mSend = null;
    target.mSupport = null;
  }
}
