/*
 * Runs the account registration form. Username and email are checked when they lose focus, and the
 * server is also asked whether each is already taken. Pressing Next runs the five checks as a
 * chain of callbacks, each starting the next, and registers only if all passed. A Facebook path
 * registers with the returned access token instead. Both paths report back through onLoginSuccess
 * or onLoginError, which move the activity to the payment or end screen or show an error. The
 * terms URL comes from the app config, read in onCreate and again when the host signals that the
 * config is ready.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVFacebookCallback;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVLoginListener;
import at.cyvovio.laola1tv.fragments.user.listener.UserCheckRegisterInputListener;
import at.cyvovio.laola1tv.models.L1TVUserRegisterData;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import com.facebook.AccessToken;

import retrofit.RetrofitError;

/**
 * Implements the three listener interfaces so the user helper and the hosting activity can call
 * back into this fragment with login, Facebook and config events.
 */
public class L1TVRegisterFragment extends L1TVUserBaseFragment implements L1TVLoginListener, L1TVFacebookCallback, IL1TVConfigReadyObserver {
    @BindView(R.id.username_progress)
    View mUsernameProgress;
    @BindView(R.id.email_progress)
    View mEmailProgress;
    @BindView(R.id.facebook)
    Button mFacebook;
    @BindView(R.id.next)
    Button mNext;
    @BindView(R.id.cancel)
    Button mCancle;

    @BindView(R.id.username)
    TextView mUsername;
    @BindView(R.id.username_error)
    TextView mUsernameError;
    @BindView(R.id.email)
    TextView mEmail;
    @BindView(R.id.email_error)
    TextView mEmailError;
    @BindView(R.id.password)
    TextView mPassword;
    @BindView(R.id.password_error)
    TextView mPasswordError;
    @BindView(R.id.agb)
    TextView mAgb;
    @BindView(R.id.sex)
    RadioGroup mGender;

    @BindView(R.id.age)
    CheckBox mAge;
    @BindView(R.id.age_error)
    TextView mAgeError;

    @BindView(R.id.privacy)
    CheckBox mPrivacy;
    @BindView(R.id.privacy_error)
    TextView mPrivacyError;

    @BindView(R.id.newsletter)
    CheckBox mNewsletter;
    @BindView(R.id.privacyNotice)
    TextView mPrivacyNotice;


    /**
     * Stays null until initAgbUrl finds an app config, and is opened when the terms text is
     * clicked.
     */
    private String mAgbUrl;

    /**
     * Read from the user_premium argument, and decides where onLoginSuccess goes next.
     */
    private boolean mIsPremiumRegister;

    @Override
    public void onAttach(Context context) {
        // The observer is registered only when the host implements the observable. onDetach
        // removes it under the same check, so registration and removal stay paired.
        if (context instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) context).attachConfigReadyObserver(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (getContext() instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) getContext()).detachConfigReadyObserver(this);
        }
        super.onDetach();
    }

    @Override
    public void onConfigReady() {
        // Reads the terms URL again once the config exists, covering the case where it was missing
        // during onCreate.
        initAgbUrl();
    }

    private void initAgbUrl() {
        // When no config is available, mAgbUrl keeps its previous value.
        L1TVAppConfigDef appConfig = ((L1TVApplication) this.mUserActivity.getApplicationContext()).getL1TVAppConfig();
        if (appConfig != null) {
            mAgbUrl = replaceLanguageInUrl(appConfig.getMiscByKey(L1TVConsts.MISC_KEYS.AGB));
        }
    }

    private String replaceLanguageInUrl(String agbUrl) {
        // A URL containing @@@lang@@@ gets the placeholder replaced by the display language's
        // string from L1TVLanguage. A null URL, or one without the placeholder, is returned
        // unchanged.
        return agbUrl != null && agbUrl.contains("@@@lang@@@") ? agbUrl.replace("@@@lang@@@", L1TVLanguage.fromDisplayLanguage().toString()) : agbUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean returns false for a missing key, which selects the non-premium route.
        mIsPremiumRegister = getArguments().getBoolean("user_premium");
        initAgbUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so the activity hands Facebook login results to this fragment
        // whenever it is in front.
        mUserActivity.setFacebookCallback(this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_register;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFocusListeners();
        mCancle.setOnClickListener((v) -> mUserActivity.goBack());
        mNext.setOnClickListener((v) -> onNextClicked());
        // Changing gender or the newsletter box clears text focus, which fires the focus-loss
        // check of whichever field had focus.
        mGender.setOnCheckedChangeListener((v, index) -> clearFocus());
        mNewsletter.setOnCheckedChangeListener((b, checked) -> clearFocus());

        // A successful login comes back through onFacebookLoginSuccess, which registers with the
        // access token.
        mFacebook.setOnClickListener((v) -> L1TVUserHelper.getInstance(mUserActivity).startFacbookLogin(mUserActivity));
        mAgb.setOnClickListener((v) -> mUserActivity.startWebActivity(mAgbUrl));
        mPrivacyNotice.setOnClickListener((v) -> mUserActivity.startWebActivity(L1TVPrivacy.LinkToPdf.getLink()));

    }

    /**
     * These checks pass no handler, so they only update the field's look. The null checks skip
     * validation once the bound views have been cleared.
     */
    private void setFocusListeners() {
        mUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mUsername != null) {
                checkUsername(true, null);
            }
        });
        mEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mEmail != null) {
                checkEmail(true, null);
            }
        });
        mPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mPassword != null) {
                checkPassword(null);
            }
        });
    }

    private void clearFocus() {
        // Clearing focus fires the listeners from setFocusListeners for the field that held it.
        mPassword.clearFocus();
        mEmail.clearFocus();
        mUsername.clearFocus();
    }

    /**
     * withWebService only decides whether the small progress view is shown; the existence request
     * is sent in both cases. The handler gets false for an empty name, a taken name or a failed
     * request.
     */
    private void checkUsername(boolean withWebService, UserCheckRegisterInputListener handler) {
        String username = mUsername.getText().toString();
        if (username.isEmpty()) {
            setUsernameStatus(false, R.string.user_username_missed);
            if (handler != null) {
                handler.finished(false);
            }
        } else existUsername(username, withWebService, handler);
    }

    /**
     * There are three outcomes: empty gives the missing message, a failed isEmailValid gives the
     * incorrect message, and otherwise the server is asked whether the address exists.
     */
    private void checkEmail(boolean withWebService, UserCheckRegisterInputListener handler) {
        String email = mEmail.getText().toString();

        if (email.isEmpty()) {
            setEmailStatus(false, R.string.user_email_missed);
            if (handler != null) {
                handler.finished(false);
            }
        } else if (isEmailValid(email)) {
            existEmail(email, withWebService, handler);
        } else {
            setEmailStatus(false, R.string.user_incorecct_email);
            if (handler != null) {
                handler.finished(false);
            }
        }
    }


    /**
     * Runs synchronously, so the handler is called before this method returns. The rule itself is
     * in isPasswordValid.
     */
    private void checkPassword(UserCheckRegisterInputListener handler) {
        String pw = mPassword.getText().toString();
        if (!isPasswordValid(pw)) {
            setPasswordStatus(false, R.string.user_pw_length);
            if (handler != null) {
                handler.finished(false);
            }
        } else {
            setPasswordStatus(true, 0);
            if (handler != null) {
                handler.finished(true);
            }
        }
    }

    /**
     * The handler is called directly, so it must not be null here, unlike in the other checks.
     */
    private void checkAge(UserCheckRegisterInputListener handler) {
        // INVISIBLE rather than GONE keeps the error's layout space, so the form does not shift.
        mAgeError.setVisibility(mAge.isChecked() ? View.INVISIBLE : View.VISIBLE);
        handler.finished(mAge.isChecked());
    }

    private void checkPrivacy(UserCheckRegisterInputListener handler) {
        mPrivacyError.setVisibility(mPrivacy.isChecked() ? View.INVISIBLE : View.VISIBLE);
        handler.finished(mPrivacy.isChecked());
    }

    /**
     * An error id of 0 keeps the current error text, and only the background and visibility
     * change. For example, setEmailStatus(true, 0) restores the normal background and hides the
     * error.
     */
    private void setEmailStatus(boolean success, int error) {
        if (error > 0) {
            String message = mUserActivity.getResources().getString(error);
            mEmailError.setText(message);
        }
        if (success) {
            mEmail.setBackgroundResource(R.drawable.user_field);
            mEmailError.setVisibility(View.INVISIBLE);
        } else {
            mEmail.setBackgroundResource(R.drawable.user_field_error);
            mEmailError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as setEmailStatus, applied to the username field.
     */
    private void setUsernameStatus(boolean success, int error) {
        if (error > 0) {
            String message = mUserActivity.getResources().getString(error);
            mUsernameError.setText(message);
        }
        if (success) {
            mUsername.setBackgroundResource(R.drawable.user_field);
            mUsernameError.setVisibility(View.INVISIBLE);
        } else {
            mUsername.setBackgroundResource(R.drawable.user_field_error);
            mUsernameError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as setEmailStatus, applied to the password field.
     */
    private void setPasswordStatus(boolean success, int error) {
        if (error > 0) {
            String message = mUserActivity.getResources().getString(error);
            mPasswordError.setText(message);
        }
        if (success) {
            mPassword.setBackgroundResource(R.drawable.user_field);
            mPasswordError.setVisibility(View.INVISIBLE);
        } else {
            mPassword.setBackgroundResource(R.drawable.user_field_error);
            mPasswordError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The progress view is hidden on every outcome, even if it was never shown. Errors and
     * failures leave the field's look unchanged and only report false.
     */
    private void existUsername(String username, boolean withProgress, UserCheckRegisterInputListener handler) {
        if (withProgress) mUsernameProgress.setVisibility(View.VISIBLE);
        L1ClubApiClient.getInstance(mUserActivity).getV3Functions().existUsername(username, 2, new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                mUsernameProgress.setVisibility(View.GONE);
                // true means the name is already taken, so the handler receives the negation:
                // taken gives false.
                if (object) {
                    setUsernameStatus(false, R.string.user_username_exists);
                } else {
                    setUsernameStatus(true, 0);
                }
                if (handler != null) {
                    handler.finished(!object);
                }
            }

            @Override
            public void onError(String[] errors, int code) {
                mUsernameProgress.setVisibility(View.GONE);
                if (handler != null) {
                    handler.finished(false);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                mUsernameProgress.setVisibility(View.GONE);
                if (handler != null) {
                    handler.finished(false);
                }
            }
        });
    }

    /**
     * Mirrors existUsername for the email field.
     */
    private void existEmail(String email, boolean withProgress, UserCheckRegisterInputListener handler) {
        if (withProgress) mEmailProgress.setVisibility(View.VISIBLE);
        L1ClubApiClient.getInstance(mUserActivity).getV3Functions().existEmail(email, 2, new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                mEmailProgress.setVisibility(View.GONE);
                if (object) {
                    setEmailStatus(false, R.string.user_email_exists);
                } else {
                    setEmailStatus(true, 0);
                }
                if (handler != null) {
                    handler.finished(!object);
                }
            }

            @Override
            public void onError(String[] errors, int code) {
                mEmailProgress.setVisibility(View.GONE);
                if (handler != null) {
                    handler.finished(false);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                mEmailProgress.setVisibility(View.GONE);
                if (handler != null) {
                    handler.finished(false);
                }
            }
        });
    }

    /**
     * Returns "f" or "m", or null when no button is checked (getCheckedRadioButtonId gives -1) or
     * another id is checked.
     */
    private String getGender() {
        int id = mGender.getCheckedRadioButtonId();
        if (id > 0) {
            if (id == R.id.female) {
                return "f";
            }
            if (id == R.id.male) {
                return "m";
            }
        }
        return null;
    }

    /**
     * The checks run in order: username, email, password, age, privacy. Each callback starts the
     * next whatever the earlier result, so every field shows its error at once. Each path of each
     * check calls its handler, so the chain always reaches the final block.
     */
    private void onNextClicked() {
        showProgress();
        // Validate all inputs one after another, register only if every check passed
        this.checkUsername(false,
                (boolean usernameOk) -> this.checkEmail(false,
                        (boolean emailOk) -> this.checkPassword(
                                (boolean passwordOk) -> this.checkAge(
                                        (boolean ageOk) -> this.checkPrivacy(
                                                (boolean privacyOk) -> {
                                                    // hideProgress runs whether or not register was
                                                    // called, and before the registration request has
                                                    // answered.
                                                    if (usernameOk && emailOk && passwordOk && ageOk && privacyOk) {
                                                        register();
                                                    }
                                                    hideProgress();
                                                }
                                        )

                                )
                        )
                )
        );
    }

    private void registerWithFacebook(AccessToken accessToken) {
        L1TVUserHelper.getInstance(mUserActivity).doRegister(accessToken, this);
    }

    /**
     * The form data is stored on the activity before the request is sent. The end screen reads the
     * name and email from it, and the outcome arrives in onLoginSuccess or onLoginError.
     */
    private void register() {
        String userName = mUsername.getText().toString();
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        String gender = getGender();
        boolean newsLetter = mNewsletter.isChecked();
        boolean isAgePermission = mAge.isChecked();
        boolean isPrivacyPermission = mPrivacy.isChecked();

        L1TVUserRegisterData userData = new L1TVUserRegisterData(userName, email, password, null, gender, newsLetter);
        mUserActivity.setUserRegisterData(userData);
        L1TVUserHelper.getInstance(mUserActivity).doRegister(email, userName, password, gender,
                null, newsLetter, isPrivacyPermission, isAgePermission, this);
    }

    @Override
    public void onFacebookLoginSuccess(AccessToken accessToken) {
        registerWithFacebook(accessToken);
    }

    @Override
    public void onLoginSuccess(boolean isNewUser) {
        // Premium registrations go on to payment. All others go to the end screen with type 0,
        // which selects the classic layout.
        if (mIsPremiumRegister) {
            this.mUserActivity.loadPaymentFragment(true);
        } else {
            this.mUserActivity.loadRegisterEndFragment(0);
        }
    }

    @Override
    public void onLoginError(String[] errors, int code) {
        // Only a dialog is shown, and the field states stay as they were.
        mUserActivity.createErrorDialog(errors);
    }
}
