/*
 * Handles the club login response. On success it stores the returned user in the shared user
 * helper and starts the active-membership check, which receives the login listener. On an error it
 * either starts a Facebook registration or signs out of Facebook and forwards the error. A network
 * failure becomes one generic message.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

import android.content.Context;

import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import com.facebook.AccessToken;

import retrofit.RetrofitError;

public class L1TVClubLoginCallback extends L1TVClubListener<L1ClubLoginData> {
    private Context mContext;
    private L1TVLoginListener mLoginListener;
    /**
     * This flag is passed to the membership check after login, and it is false unless it is set
     * through the three-argument constructor.
     */
    private boolean mIsFacebookRegister;

    public L1TVClubLoginCallback(Context context, L1TVLoginListener l1TVLoginListener) {
        mContext = context;
        mLoginListener = l1TVLoginListener;
        mIsFacebookRegister = false;
    }


    public L1TVClubLoginCallback(Context context, L1TVLoginListener l1TVLoginListener, boolean isFacebookRegister){
        mContext = context;
        mLoginListener = l1TVLoginListener;
        mIsFacebookRegister = isFacebookRegister;
    }

    @Override
    public void onSuccess(L1ClubLoginData data) {
        L1TVUserHelper.getInstance(mContext).setUser(data);
        L1TVUserHelper.getInstance(mContext).checkActiveMembershipsAfterLogin(mLoginListener, mIsFacebookRegister);
    }

    @Override
    public void onError(String[] strings, int i) {
        // check if the user logged in  with facebook and the registration is required.
        AccessToken fbToken = AccessToken.getCurrentAccessToken();
        // Error code 4 while a Facebook token exists triggers registration with that token instead
        // of an error report.
        if(i == 4 && fbToken != null){
            L1TVUserHelper.getInstance(mContext).doRegister(fbToken, mLoginListener);
        }else{
            L1TVUserHelper.getInstance(mContext).logoutFacebook();
            mLoginListener.onLoginError(strings, i);
        }
    }

    @Override
    public void onFailure(RetrofitError retrofitError) {
        L1TVUserHelper.getInstance(mContext).logoutFacebook();
        // A transport failure carries no error list, so this reports one localized message with
        // code -1.
        mLoginListener.onLoginError(new String[]{mContext.getString(R.string.user_unknown_error)}, -1);
    }
}
