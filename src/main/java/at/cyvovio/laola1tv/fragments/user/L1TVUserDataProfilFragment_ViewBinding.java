/*
 * Connects the views of the user profile fragment's layout to that fragment's fields, and later
 * detaches them. The constructor looks up each view by resource id under the given root and
 * assigns it straight into the fragment's fields, so it can only run once that layout exists.
 * unbind then nulls the same fields so the fragment no longer holds views after its layout is
 * gone. Each instance binds once and unbinds once, so binding again needs a new instance.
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

public class L1TVUserDataProfilFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private L1TVUserDataProfilFragment target;

  /**
   * Each lookup uses Butter Knife's required-view helpers, which throw if the id is missing under
   * source and put the quoted field name in the message. The AsType variants also cast to the
   * given widget class, so a changed widget type in the layout fails here.
   */
  @UiThread
  public L1TVUserDataProfilFragment_ViewBinding(L1TVUserDataProfilFragment target, View source) {
    this.target = target;

    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    // The current-password container is the view with id password, while the new-password
    // container has id password_container.
    target.mCurrentPasswordContainer = Utils.findRequiredView(source, R.id.password, "field 'mCurrentPasswordContainer'");
    target.mNewPasswordContainer = Utils.findRequiredView(source, R.id.password_container, "field 'mNewPasswordContainer'");
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mRepeatNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password_repeat, "field 'mRepeatNewPassword'", EditText.class);
    target.mGivenName = Utils.findRequiredViewAsType(source, R.id.givenname, "field 'mGivenName'", EditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, R.id.surname, "field 'mSurname'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'mCountry'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mGender'", TextView.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", TextView.class);
    target.mLanguage = Utils.findRequiredViewAsType(source, R.id.language, "field 'mLanguage'", TextView.class);
    target.mEditUserData = Utils.findRequiredView(source, R.id.edit_user_data, "field 'mEditUserData'");
    target.mEditUserDataActions = Utils.findRequiredView(source, R.id.edit_user_data_actions, "field 'mEditUserDataActions'");
    target.mCancelUserData = Utils.findRequiredView(source, R.id.cancel_user_data, "field 'mCancelUserData'");
    target.mSaveUserData = Utils.findRequiredView(source, R.id.save_user_data, "field 'mSaveUserData'");
    target.mEditPersonalData = Utils.findRequiredView(source, R.id.edit_personal_data, "field 'mEditPersonalData'");
    target.mEditPersonalDataActions = Utils.findRequiredView(source, R.id.edit_personal_data_actions, "field 'mEditPersonalDataActions'");
    target.mCancelPersonalData = Utils.findRequiredView(source, R.id.cancel_personal_data, "field 'mCancelPersonalData'");
    target.mSavePersonalData = Utils.findRequiredView(source, R.id.save_personal_data, "field 'mSavePersonalData'");
    target.mLogout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVUserDataProfilFragment target = this.target;
    // A second unbind call fails here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes the check above fail on any later
    // call.
    this.target = null;

    target.mUsername = null;
    target.mCurrentPasswordContainer = null;
    target.mNewPasswordContainer = null;
    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mRepeatNewPassword = null;
    target.mGivenName = null;
    target.mSurname = null;
    target.mEmail = null;
    target.mCountry = null;
    target.mGender = null;
    target.mBirthday = null;
    target.mLanguage = null;
    target.mEditUserData = null;
    target.mEditUserDataActions = null;
    target.mCancelUserData = null;
    target.mSaveUserData = null;
    target.mEditPersonalData = null;
    target.mEditPersonalDataActions = null;
    target.mCancelPersonalData = null;
    target.mSavePersonalData = null;
    target.mLogout = null;
  }
}
