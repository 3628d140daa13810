/*
 * Runs a password-reset screen. A tap on send checks the typed email locally, then asks the club
 * API whether the address is registered, and only if it is asks the API to reset the password. The
 * progress indicator is shown before the first request and stays up through the chained second
 * request, so each final branch (not found, error, failure, reset result) hides it. Field and
 * label styling goes through setEmailStatus. A success dialog closes the hosting activity. The
 * view fields are assigned by the matching view binding class.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.utils.L1TVActivityHelper;

import butterknife.BindView;

import retrofit.RetrofitError;

public class L1TVForgotPasswordFragment extends L1TVUserBaseFragment {

    @BindView(R.id.email)
    EditText mEmail;

    @BindView(R.id.email_error)
    TextView mEmailError;

    @BindView(R.id.send)
    Button mSend;

    @BindView(R.id.support)
    TextView mSupport;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the tap happens, so whatever is in the field at that
                // moment gets checked.
                checkEmail(mEmail.getText().toString());
            }
        });

        mSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L1TVActivityHelper.startFeedbackActivity(mUserActivity);
            }
        });

    }

    /**
     * An address that fails the inherited isEmailValid check shows the default incorrect-email
     * message and makes no network call.
     */
    private void checkEmail(String email) {
        if(isEmailValid(email)) {
            // existEmail reads mEmail again instead of taking the string that was just checked.
            existEmail();
        } else {
            setEmailStatus(false);
        }
    }

    private void existEmail() {
        // Progress stays visible until one of the callbacks below, or the chained resetPassword
        // callbacks, hides it.
        showProgress();
        L1ClubApiClient.getInstance(mUserActivity).getV3Functions().existEmail(mEmail.getText().toString(), 2, new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean exists) {
                if(exists) {
                    // Clears the error styling without hiding progress, because resetPassword's
                    // callbacks hide it once the second request ends.
                    setEmailStatus(true);
                    resetPassword();
                } else {
                    hideProgress();
                    // Passing this message replaces the default incorrect-email text, so the user
                    // sees that the address is not registered rather than that it is malformed.
                    setEmailStatus(false, mUserActivity.getString(R.string.user_email_not_exist));
                }
            }

            @Override
            public void onError(String[] errors, int errorCode) {
                hideProgress();
                // Messages from the server are shown as they arrive; the error code is not used.
                mUserActivity.createErrorDialog(errors);
            }

            @Override
            public void onFailure(RetrofitError error) {
                hideProgress();
                mUserActivity.createErrorDialog(new String[]{mUserActivity.getString(R.string.user_unknown_error)});
            }
        });
    }

    private void resetPassword() {
        // Reached only from existEmail's success branch, so progress is already showing when this
        // request starts.
        L1ClubApiClient.getInstance(mUserActivity).getV3Functions().resetPassword(mEmail.getText().toString(), 2, new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                hideProgress();
                // A false result from the server gets the same unknown-error dialog as a network
                // failure.
                if(success) {
                    createOnSuccessDialog();
                } else {
                    mUserActivity.createErrorDialog(new String[]{mUserActivity.getString(R.string.user_unknown_error)});
                }
            }

            @Override
            public void onError(String[] errors, int errorCode) {
                hideProgress();
                mUserActivity.createErrorDialog(errors);
            }

            @Override
            public void onFailure(RetrofitError error) {
                hideProgress();
                mUserActivity.createErrorDialog(new String[]{mUserActivity.getString(R.string.user_unknown_error)});
            }
        });
    }

    /**
     * Passing null makes the two-argument version fall back to the incorrect-email message.
     */
    private void setEmailStatus(boolean status) {
        setEmailStatus(status, null);
    }

    /**
     * The label text is always set, even when it is about to be hidden. For example, (false, null)
     * gives the incorrect-email text, the error background and a visible label, while (true) gives
     * the normal background and an INVISIBLE label that still takes up its layout space.
     */
    private void setEmailStatus(boolean status, String error) {
        String stError;
        if(error==null) {
            stError = mUserActivity.getResources().getString(R.string.user_incorecct_email);
        } else {
            stError = error;
        }
        mEmailError.setText(stError);
        if(status) {
            mEmail.setBackgroundResource(R.drawable.user_field);
            mEmailError.setVisibility(View.INVISIBLE);
        } else {
            mEmail.setBackgroundResource(R.drawable.user_field_error);
            mEmailError.setVisibility(View.VISIBLE);
        }
    }

    private void createOnSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mUserActivity);
        builder.setTitle(R.string.user_reset_password);
        builder.setMessage(R.string.user_reset_password_dialog_message);
        // Pressing OK closes the whole activity, not only the dialog.
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUserActivity.finish();
            }
        });
        // Builder.setOnDismissListener exists only from API 17. On older devices, dismissing the
        // dialog another way leaves the activity open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mUserActivity.finish();
                }
            });
        }
        builder.create().show();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_forgot_password;
    }
}
