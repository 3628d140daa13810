/*
 * Runs a login screen with email/password and Facebook sign-in. Both go through the user helper,
 * which reports back through the L1TVLoginListener methods. The fragment also keeps a terms URL,
 * mAgbUrl, taken from the application config with a language placeholder filled in. It is computed
 * in onCreate and again whenever a config-ready host activity signals; the fragment registers for
 * that signal in onAttach and unregisters in onDetach. A successful login either moves on to
 * completing registration or finishes the activity with a result.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVFacebookCallback;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVLoginListener;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import com.facebook.AccessToken;

public class L1TVLoginFragment extends L1TVUserBaseFragment implements L1TVLoginListener, L1TVFacebookCallback, IL1TVConfigReadyObserver {

    private String mAgbUrl;

    @Override
    public void onAttach(Context context) {
        // Only a host that implements the observable interface gets registered. With any other
        // host, mAgbUrl keeps whatever onCreate found.
        if(context instanceof IL1TVConfigReadyObservable) {
            IL1TVConfigReadyObservable observable = (IL1TVConfigReadyObservable)context;
            observable.attachConfigReadyObserver(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if(getContext() instanceof IL1TVConfigReadyObservable) {
            IL1TVConfigReadyObservable observable = (IL1TVConfigReadyObservable)getContext();
            observable.detachConfigReadyObserver(this);
        }
        super.onDetach();
    }

    @Override
    public void onConfigReady() {
        initAgbUrl();
    }

    @BindView(R.id.facebook)
    Button mFacebookLogin;

    @BindView(R.id.login)
    Button mLogin;

    @BindView(R.id.email)
    EditText mEmail;

    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.forgot_password)
    TextView mForgotPassword;

    @BindView(R.id.register)
    TextView mRegister;

    @BindView(R.id.agb)
    TextView mAGB;

    @BindView(R.id.error)
    TextView mError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAgbUrl();
    }

    private void initAgbUrl() {
        // Casts the application context to L1TVApplication to reach the loaded config.
        L1TVApplication app = (L1TVApplication) mUserActivity.getApplicationContext();
        L1TVAppConfigDef config = app.getL1TVAppConfig();
        // While the config is not loaded, mAgbUrl stays null and tapping the terms link does
        // nothing.
        if(config!=null) {
            mAgbUrl = replaceLanguageInUrl(config.getMiscByKey(L1TVConsts.MISC_KEYS.AGB));
        }
    }

    private String replaceLanguageInUrl(String url) {
        // Every occurrence of the placeholder is replaced with the current language's toString.
        // For example, "terms?l=@@@lang@@@" becomes "terms?l=" followed by that value. Null and
        // placeholder-free URLs are returned unchanged.
        if (url!=null && url.contains("@@@lang@@@")) {
            L1TVLanguage currentLang = L1TVLanguage.fromDisplayLanguage();
            url = url.replace("@@@lang@@@", currentLang.toString());
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on each resume routes the activity's Facebook results to this
        // fragment.
        mUserActivity.setFacebookCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mForgotPassword.setOnClickListener(v -> mUserActivity.loadForgoPasswordFragment());
        mRegister.setOnClickListener(v -> mUserActivity.loadPromoFragment(true, true, true));
        mLogin.setOnClickListener(v -> login());
        mFacebookLogin.setOnClickListener(v -> L1TVUserHelper.getInstance(mUserActivity).startFacbookLogin(mUserActivity));
        mAGB.setOnClickListener(view1 -> {
            // The terms link is ignored until a URL has been resolved.
            if(mAgbUrl != null)
                mUserActivity.startWebActivity(mAgbUrl);
        });
    }

    /**
     * Passing true marks both fields and shows the generic error label; passing false restores the
     * normal look.
     */
    private void setErrorStatus(boolean status) {
        if(status) {
            mEmail.setBackgroundResource(R.drawable.user_field_error);
            mPassword.setBackgroundResource(R.drawable.user_field_error);
            mError.setVisibility(View.VISIBLE);
        } else {
            mEmail.setBackgroundResource(R.drawable.user_field);
            mPassword.setBackgroundResource(R.drawable.user_field);
            mError.setVisibility(View.INVISIBLE);
        }
    }

    private void loginWithFacebook(AccessToken accessToken) {
        showProgress();
        L1TVUserHelper.getInstance(mUserActivity).doLogin(accessToken, this);
    }

    private void login() {
        showProgress();
        L1TVUserHelper.getInstance(mUserActivity).doLogin(mEmail.getText().toString(), mPassword.getText().toString(), this);
    }

    @Override
    public void onLoginSuccess(boolean registerIncomplete) {
        hideProgress();
        setErrorStatus(false);
        // When registerIncomplete is true, the stored registration data is cleared and the
        // registration-end fragment is opened with 0. Otherwise the activity sets its result and
        // finishes.
        if(registerIncomplete) {
            mUserActivity.setUserRegisterData(null);
            mUserActivity.loadRegisterEndFragment(0);
        } else {
            mUserActivity.setActiviyResult(10);
            mUserActivity.finish();
        }
    }

    @Override
    public void onLoginError(String[] errors, int userState) {
        // The server messages and user state are ignored; only the generic error label and red
        // fields are shown.
        hideProgress();
        setErrorStatus(true);
    }

    @Override
    public void onFacebookLoginSuccess(AccessToken accessToken) {
        // The Facebook token is passed to the same helper login flow, with progress shown first.
        loginWithFacebook(accessToken);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_login;
    }
}
