/*
 * Hosts the user account screens (login, user data, promo, registration, payment and password
 * reset) as fragments swapped in one container. The first screen comes from an intent extra or, by
 * default, from the server's logged-in check. Fragments call the activity's public load methods to
 * move between screens. They share registration state through getUserRegisterData and
 * setUserRegisterData, and share the country list parsed once from an asset. Facebook results
 * arrive through onActivityResult, which feeds them to the Facebook callback manager and then to
 * every attached fragment; a successful login goes to whichever L1TVFacebookCallback was set last.
 */
package at.cyvovio.laola1tv.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.L1TVForgotPasswordFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVLoginFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVPaymentFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVPromoFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVUserDataFragment;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVFacebookCallback;
import at.cyvovio.laola1tv.models.L1TVCountry;
import at.cyvovio.laola1tv.models.L1TVUserRegisterData;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class L1TVUserActivity extends L1TVToolbarActivity {

    /**
     * Screen fragments are created on first use and then reused, so each cached fragment keeps the
     * arguments it got when it was created.
     */
    private Fragment mLoginFragment;
    private Fragment mUserDataFragment;
    private Fragment mPromoFragment;
    private Fragment mRegisterFragment;
    private Fragment mPaymentFragment;
    private Fragment mForgotPasswordFragment;

    /**
     * After onCreate this holds the parsed countries or an empty list.
     */
    private List<L1TVCountry> mCountries;
    private L1TVFacebookCallback mFacebookCallback;
    private CallbackManager mFacebookCallbackManager;

    /**
     * Registration data that one fragment stores through setUserRegisterData for a later screen to
     * read; the activity itself only holds it.
     */
    private L1TVUserRegisterData mUserRegisterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback manager must exist before any Facebook result reaches onActivityResult, so
        // it is set up on every creation, including recreation.
        initFacebookCallback();
        parseCountriesJson();

        // On recreation the fragment manager restores the shown fragments and back stack itself,
        // so the entry screen is only loaded on a fresh start.
        if (savedInstanceState == null) {
            handleEntryPoint();
        }
    }

    private void handleEntryPoint() {
        Bundle extras = this.getIntent().getExtras();
        L1TVUser.ENTRYPOINTS entryPoint = null;

        // A missing extra and a null value both fall back to DEFAULT below.
        if (extras != null && extras.containsKey("user_entrypoint")) {
            entryPoint = (L1TVUser.ENTRYPOINTS)extras.getSerializable("user_entrypoint");
        }

        entryPoint = entryPoint == null ? L1TVUser.ENTRYPOINTS.DEFAULT : entryPoint;

        switch (entryPoint) {
            case DEFAULT:
                loadDefaultFragment();
                break;

            // The flags are (isClassic, isPremium, addToBackStack): PROMO sets both, PROMO_PREMIUM
            // only premium, PROMO_CLASSIC only classic. No entry screen goes on the back stack, so
            // it is always the root screen.
            case PROMO:
                loadPromoFragment(true, true, false);
                break;

            case PROMO_PREMIUM:
                loadPromoFragment(false, true, false);
                break;

            case PROMO_CLASSIC:
                loadPromoFragment(true, false, false);
                break;

            case WELCOME_PAGE_PREMIUM:
                loadRegisterEndFragment(1, false);
                break;
        }
    }

    private void initFacebookCallback() {
        // onActivityResult forwards results to this manager, which lets LoginManager deliver them
        // to the callback registered below.
        mFacebookCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
            new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The token becomes the SDK's current token before it is handed on;
                    // mFacebookCallback must have been set through setFacebookCallback before the
                    // login starts, since it is called without a check.
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    mFacebookCallback.onFacebookLoginSuccess(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            }
        );

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Let Facebook handle event
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Every attached fragment receives every result, whatever the request code, so each
        // fragment must check requestCode itself; null entries in the list are skipped.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    @Override protected int getContentView() {
        return R.layout.activity_user;
    }

    @Override protected void onConfigReady() {
    }

    public void setFacebookCallback(L1TVFacebookCallback callback) {
        mFacebookCallback = callback;
    }

    /**
     * Pops the newest entry that loadFragment added with addToBackStack set; the root screen is
     * never on the back stack.
     */
    public void goBack() {
        this.getSupportFragmentManager().popBackStack();
    }

    private void loadFragment(Fragment fragment, boolean addToBackStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back uses its own
        // pair of slides.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);

        transaction.replace(R.id.mainFragmentContainer, fragment);

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        // Commits even after the activity state was saved, which can happen when the asynchronous
        // login check in loadDefaultFragment answers late; the change may then be lost on
        // recreation instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the user data screen only when the server reports a session and a user name is stored
     * locally; a session with no stored name shows login. When the server reports no session, or
     * the check fails, the stored user and auth token are cleared before login is shown, so no
     * stale session remains.
     */
    private void loadDefaultFragment() {
        L1ClubApiClient.getInstance(getApplicationContext()).getV3Functions().isUserLoggedIn(new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isLoggedIn) {
                if (isLoggedIn) {
                    if (L1TVUserHelper.getInstance(getApplicationContext()).getUserName() == null)
                        loadLoginFragment(false);
                    else {
                        loadUserDataFragment();
                    }
                } else {
                    L1TVUserHelper.getInstance(getApplicationContext()).clearUser();
                    L1ClubAuthSettings.setLaola1AuthToken(null);
                    loadLoginFragment(false);
                }
            }

            @Override
            public void onError(String[] errorList, int errorCode) {
                L1TVUserHelper.getInstance(getApplicationContext()).clearUser();
                L1ClubAuthSettings.setLaola1AuthToken(null);
                loadLoginFragment(false);
            }
        });
    }

    public void loadLoginFragment(boolean addToBackStack) {
        if (mLoginFragment == null)
            mLoginFragment = new L1TVLoginFragment();

        loadFragment(mLoginFragment,  addToBackStack);
    }

    private void loadUserDataFragment() {
        if (mUserDataFragment == null)
            mUserDataFragment = new L1TVUserDataFragment();

        loadFragment(mUserDataFragment, false);
    }

    /**
     * The flags take effect only the first time: once mPromoFragment exists, later calls reuse it.
     * For example, after PROMO_CLASSIC a later call with isPremium true still shows a fragment
     * carrying user_premium false.
     */
    public void loadPromoFragment(boolean isClassic, boolean isPremium, boolean addToBackStack) {
        if (mPromoFragment == null) {
            mPromoFragment = new L1TVPromoFragment();

            Bundle args = new Bundle();
            args.putBoolean("user_premium", isPremium);
            args.putBoolean("user_classic", isClassic);

            mPromoFragment.setArguments(args);
        }

        loadFragment(mPromoFragment, addToBackStack);
    }

    /**
     * Same caching as the promo screen, so isPremium is read only when the fragment is first
     * created.
     */
    public void loadRegisterFragment(boolean isPremium, boolean addToBackStack) {
        if (mRegisterFragment == null) {
            mRegisterFragment = new L1TVRegisterFragment();

            Bundle args = new Bundle();
            args.putBoolean("user_premium", isPremium);

            mRegisterFragment.setArguments(args);
        }

        loadFragment(mRegisterFragment, addToBackStack);
    }

    public void loadRegisterEndFragment(int type) {
        loadRegisterEndFragment(type, true);
    }

    /**
     * Unlike the other screens this one is created anew on every call, so its type argument always
     * matches the request.
     */
    public void loadRegisterEndFragment(int type, boolean addToBackStack) {
        Fragment f = new L1TVRegisterEndFragment();

        Bundle args = new Bundle();
        args.putInt("user_register_end_type", type);

        f.setArguments(args);

        loadFragment(f, addToBackStack);
    }

    public void loadPaymentFragment(boolean addToBackStack) {
        if (mPaymentFragment == null)
            mPaymentFragment = new L1TVPaymentFragment();

        loadFragment(mPaymentFragment, addToBackStack);
    }

    /**
     * Always added to the back stack, so going back returns to the screen that opened it.
     */
    public void loadForgoPasswordFragment() {
        if (mForgotPasswordFragment == null)
            mForgotPasswordFragment = new L1TVForgotPasswordFragment();

        loadFragment(mForgotPasswordFragment, true);
    }

    /**
     * Joins the errors with a newline after each, so {"a","b"} gives "a\nb\n", and a null or empty
     * array falls back to the unknown-error text. errorTitle is a string resource id; zero or less
     * selects the generic error title.
     */
    public void createErrorDialog(int errorTitle, String[] errors) {
        String errorMessage = "";
        if (errors != null) {
            for (String error : errors) {
                errorMessage += (error + "\n");
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(errorTitle > 0 ? errorTitle : R.string.error);
        builder.setMessage(errorMessage.isEmpty() ? getString(R.string.unknown_error) : errorMessage);
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }
        );
        AlertDialog dialog = builder.create();

        // Any exception from show is printed and swallowed, so a failed dialog never interrupts
        // the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createErrorDialog(String[] errors) {
        createErrorDialog(0, errors);
    }

    public L1TVUserRegisterData getUserRegisterData() {
        return mUserRegisterData;
    }

    public void setUserRegisterData(L1TVUserRegisterData userRegisterData) {
        mUserRegisterData = userRegisterData;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sets only a result code, with no data intent, for the activity that started this one.
     */
    public void setActiviyResult(int resultCode) {
        setResult(resultCode);
    }

    public List<L1TVCountry> getCountries() {
        return mCountries;
    }

    public void startWebActivity(String url) {

        // A null url is ignored; otherwise the url goes to whatever app handles ACTION_VIEW.
        if (url != null) {
            Intent iBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(iBrowser);
        }
    }

    /**
     * Starting with an empty list means getCountries still returns a list when the asset can't be
     * read: loadCountriesJSON then returns null, and Gson yields null for it.
     */
    private void parseCountriesJson() {
        mCountries = new ArrayList<>();

        String json = loadCountriesJSON();
        Type listType = new TypeToken<List<L1TVCountry>>(){}.getType();

        List<L1TVCountry> countryList = new Gson().fromJson(json, listType);

        mCountries = countryList != null ? countryList : mCountries;
    }

    /**
     * readLine drops line breaks, so the lines are joined without separators, which JSON tolerates
     * outside string values. Returns null when the asset cannot be opened or read.
     */
    private String loadCountriesJSON() {
        String json = null;

        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        try {

            InputStream is = getAssets().open("countries.json");

            br = new BufferedReader(new InputStreamReader(is));

            String unitString = "";
            while ((unitString = br.readLine()) != null) {
                sb.append(unitString);
            }

            br.close();

            json = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
   }

   @Override
   public boolean onSupportNavigateUp() {
       super.onSupportNavigateUp();

       finish();
       return true;
   }

}
