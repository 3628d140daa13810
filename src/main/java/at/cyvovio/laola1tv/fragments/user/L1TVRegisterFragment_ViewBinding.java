/*
 * Looks up the nineteen views of the registration form by id, assigns them to the fragment's
 * fields, and clears all nineteen again on unbind. The fragment's listeners use these fields, so
 * they are valid only between construction and unbind.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVRegisterFragment_ViewBinding implements Unbinder {
  private L1TVRegisterFragment target;

  /**
   * source is the root of the inflated form. Every lookup is required, so a layout missing any of
   * these ids, or holding a different view type, throws here instead of leaving a field null.
   */
  @UiThread
  public L1TVRegisterFragment_ViewBinding(L1TVRegisterFragment target, View source) {
    this.target = target;

    target.mFacebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'mFacebook'", Button.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    target.mCancle = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancle'", Button.class);
    // The two progress views are bound as plain View with no type check, since the fragment only
    // changes their visibility.
    target.mUsernameProgress = Utils.findRequiredView(source, R.id.username_progress, "field 'mUsernameProgress'");
    target.mEmailProgress = Utils.findRequiredView(source, R.id.email_progress, "field 'mEmailProgress'");
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mUsernameError = Utils.findRequiredViewAsType(source, R.id.username_error, "field 'mUsernameError'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mEmailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'mEmailError'", TextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", TextView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'mPasswordError'", TextView.class);
    target.mAgb = Utils.findRequiredViewAsType(source, R.id.agb, "field 'mAgb'", TextView.class);
    // The view with id sex is stored in mGender, which getGender reads for the selected button.
    target.mGender = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mGender'", RadioGroup.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", CheckBox.class);
    target.mAgeError = Utils.findRequiredViewAsType(source, R.id.age_error, "field 'mAgeError'", TextView.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", CheckBox.class);
    target.mPrivacyError = Utils.findRequiredViewAsType(source, R.id.privacy_error, "field 'mPrivacyError'", TextView.class);
    target.mNewsletter = Utils.findRequiredViewAsType(source, R.id.newsletter, "field 'mNewsletter'", CheckBox.class);
    target.mPrivacyNotice = Utils.findRequiredViewAsType(source, R.id.privacyNotice, "field 'mPrivacyNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and then nulled, so a second unbind finds null and throws.
    L1TVRegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the focus listeners in the fragment see null fields and skip their checks.
    target.mFacebook = null;
    target.mNext = null;
    target.mCancle = null;
    target.mUsernameProgress = null;
    target.mEmailProgress = null;
    target.mUsername = null;
    target.mUsernameError = null;
    target.mEmail = null;
    target.mEmailError = null;
    target.mPassword = null;
    target.mPasswordError = null;
    target.mAgb = null;
    target.mGender = null;
    target.mAge = null;
    target.mAgeError = null;
    target.mPrivacy = null;
    target.mPrivacyError = null;
    target.mNewsletter = null;
    target.mPrivacyNotice = null;
  }
}
