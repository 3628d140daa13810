package at.cyvovio.laola1tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubActiveMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1clublibrary.utils.Encryption;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubLoginCallback;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVLoginListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVLogoutListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVOnActiveMembershipsCheckedListener;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.Collection;
import java.util.HashSet;

import retrofit.RetrofitError;

/**
 * Helper for various user functions like saving data, login, register, or logout.
 * Generally, v3 functions are used.
 */
public class L1TVUserHelper {

    private Context mContext;
    private static L1TVUserHelper mInstance = null;

    private SharedPreferences mSharedPreferences;

    private L1TVUserHelper(Context context)
    {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("l1_club_user", Context.MODE_PRIVATE);
    }

    public static L1TVUserHelper getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new L1TVUserHelper(context);
        return mInstance;
    }

    public String getUserName()
    {
        String lName = mSharedPreferences.getString("l1at_user_name", null);
        if (lName != null) {
            if (L1ClubAuthSettings.isKeyCreated()) {
                Encryption encryption = new Encryption();
                String decryptedValue = encryption.Decrypt(lName);
                if (decryptedValue != null)
                    lName = decryptedValue;
            }
        }
        return lName;
    }
    public String getUserEmail()
    {
        String lEmail = mSharedPreferences.getString("l1at_user_email", null);
        if (lEmail != null) {
            if (L1ClubAuthSettings.isKeyCreated()) {
                Encryption encryption = new Encryption();
                String decryptedValue = encryption.Decrypt(lEmail);
                if (decryptedValue != null)
                    lEmail = decryptedValue;
            }
        }
        return lEmail;
    }
    public long getUserId()
    {
        String lId = mSharedPreferences.getString("l1at_user_id", null);
        if (lId != null) {
            if (L1ClubAuthSettings.isKeyCreated()) {
                Encryption encryption = new Encryption();
                String decryptedValue = encryption.Decrypt(lId);
                if (decryptedValue != null)
                    return Long.valueOf(decryptedValue);
                else
                    return Long.valueOf(lId);
            }
            else
                return Long.valueOf(lId);
        }
        return 0;
    }

    /**
     * Gets if the user has a premium account
     * @return
     */
    public boolean isUserPremium()
    {
        if(mSharedPreferences.getBoolean("l1at_user_premium", false))
        {
            return true;
        }
        else
            return false;
    }

    public void setUserPremium(boolean isPremium)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("l1at_user_premium", isPremium);
        editor.apply();
    }

    public void setUser(L1ClubLoginData loginData)
    {
        Encryption encryption;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String data;
        if(loginData == null || loginData.getUser().getUsername() == null)
            editor.putString("l1at_user_name", null);
        else {
            if (L1ClubAuthSettings.isKeyCreated()) {
                encryption = new Encryption();
                data = encryption.Encrypt(loginData.getUser().getUsername());
                if (data != null)
                    editor.putString("l1at_user_name", data);
                else
                    editor.putString("l1at_user_name", loginData.getUser().getUsername());
            }
            else
                editor.putString("l1at_user_name", loginData.getUser().getUsername());
        }
        if(loginData == null || loginData.getUser().getEmail() == null)
            editor.putString("l1at_user_email", null);
        else {
            if (L1ClubAuthSettings.isKeyCreated()) {
                encryption = new Encryption();
                data = encryption.Encrypt(loginData.getUser().getEmail());
                if (data != null)
                    editor.putString("l1at_user_email", data);
                else
                    editor.putString("l1at_user_email", loginData.getUser().getEmail());
            }
            else
                editor.putString("l1at_user_email", loginData.getUser().getEmail());
        }
        if(loginData == null || loginData.getUser().getId() <= 0)
            editor.putString("l1at_user_id", null);
        else {
            if (L1ClubAuthSettings.isKeyCreated()) {
                encryption = new Encryption();
                data = encryption.Encrypt(String.valueOf(loginData.getUser().getId()));
                if (data != null)
                    editor.putString("l1at_user_id", data);
                else
                    editor.putString("l1at_user_id", String.valueOf(loginData.getUser().getId()));
            }
            else
                editor.putString("l1at_user_id", String.valueOf(loginData.getUser().getId()));
        }
        editor.apply();
    }

    public void clearUser()
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("l1at_user_premium");
        editor.remove("l1at_user_name");
        editor.remove("l1at_user_email");
        editor.remove("l1at_user_id");
        editor.apply();
    }

    /**
     * Start a facebook login by fetching the public profile and email
     */
    public void startFacbookLogin(Activity activity)
    {
        Collection<String> permissions = new HashSet<>();
        permissions.add("public_profile");permissions.add("email");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Logout from facebook
     */
    public void logoutFacebook()
    {
        LoginManager.getInstance().logOut();
    }

    /**
     * Logout from CYVOVIO and facebook (if logged in)
     * @param logoutListener the l1tv logout listener
     */
    public void logout(final L1TVLogoutListener logoutListener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().logout(new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                logoutFacebook();
                clearUser();
                L1ClubAuthSettings.setLaola1AuthToken(null);
                logoutListener.onLogoutSuccess();
            }

            @Override
            public void onError(String[] byReason, int code) {
                logoutFacebook();
                clearUser();
                L1ClubAuthSettings.setLaola1AuthToken(null);
                logoutListener.onLogoutSuccess();
            }

            @Override
            public void onFailure(RetrofitError errorInformation) {
                logoutListener.onLogoutError(new String[]{mContext.getString(R.string.user_unknown_error)}, -1);
            }
        });
    }

    /**
     * Execute a cyvovio login request
     * @param username the unencoded username
     * @param password the unencoded password (unencoded!)
     * @param listener the login callback listener
     */
    public void doLogin(String username, String password, L1TVLoginListener listener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().login(username, password, new L1TVClubLoginCallback(mContext, listener));
    }

    /**
     * Execute a cyvovio login request
     * @param token the facebook access token
     * @param listener the login callback listener
     */
    public void doLogin(AccessToken token, L1TVLoginListener listener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().loginWithFacebook(token.getToken(), FacebookSdk.getApplicationId(), new L1TVClubLoginCallback(mContext, listener));
    }

    /**
     * Execute a cyvovio register request
     * @param username the unencoded username (login name)
     * @param password the unencoded password
     * @param email the users email
     * @param firstname the users firstname
     * @param lastname the users lastname
     * @param acceptTerms checks if the user accepted the terms
     * @param acceptNewsletter checks if the user accepted to get (spammed) with newsletters
     * @param acceptPrivacy checks if the user accepted the privacy conditions
     * @param listener the login callback listener
     */
    public void doRegister(String username, String password, String email, String firstname, String lastname, boolean acceptTerms, boolean acceptNewsletter, boolean acceptPrivacy, L1TVLoginListener listener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().registerWithLogin(username, email, password, null, null, firstname, lastname, null, null, acceptTerms, acceptNewsletter, acceptPrivacy, new L1TVClubLoginCallback(mContext, listener));
    }

    /**
     * Execute a cyvovio register request
     * @param token the facebook access token
     * @param listener the login callback listener
     */
    public void doRegister(AccessToken token, L1TVLoginListener listener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().registerWithFacebook(token.getToken(), FacebookSdk.getApplicationId(), new L1TVClubLoginCallback(mContext, listener, true));
    }

    /**
     * Fetches active product families that the logged in user is subscribed to
     * @param loginListener the L1TV Login listener
     * @param isFacebookRegister determines if this is a facebook login request
     */
    public void checkActiveMembershipsAfterLogin(final L1TVLoginListener loginListener, final boolean isFacebookRegister)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().getActiveMemberships(new L1TVClubListener<L1ClubActiveMembershipsData>() {
            @Override
            public void onSuccess(L1ClubActiveMembershipsData memberships) {
                if (memberships != null && memberships.getActiveMemberships() != null && memberships.getActiveMemberships().size() > 0)
                    setUserPremium(true);
                loginListener.onLoginSuccess(isFacebookRegister);
            }

            @Override
            public void onError(String[] byReason, int code) {
                loginListener.onLoginSuccess(isFacebookRegister);
            }

            @Override
            public void onFailure(RetrofitError errorInformation) {
                loginListener.onLoginSuccess(isFacebookRegister);
            }
        });
    }

    /**
     * Checks if the user has subscribed to a premium product family anywhere
     * @param listener callback listener, if user has subscribed or not
     */
    public void checkActiveMemberships(final L1TVOnActiveMembershipsCheckedListener listener)
    {
        L1ClubApiClient.getInstance(mContext).getV3Functions().getActiveMemberships(new L1TVClubListener<L1ClubActiveMembershipsData>() {
            @Override
            public void onSuccess(L1ClubActiveMembershipsData memberships) {
                if (memberships != null && memberships.getActiveMemberships() != null)
                {
                    if (memberships.getActiveMemberships().size() > 0)
                        setUserPremium(true);
                    else
                        setUserPremium(false);

                    listener.onActiveMembershipsChecked();

                    return;
                }

                listener.onActiveMembershipsChecked();
            }

            @Override
            public void onError(String[] byReason, int code) {
                listener.onActiveMembershipsChecked();
            }

            @Override
            public void onFailure(RetrofitError errorInformation) {
                listener.onActiveMembershipsChecked();
            }
        });
    }
}
