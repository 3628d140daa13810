package at.cyvovio.laola1tv.fragments.user.listener;

import com.facebook.AccessToken;

public interface L1TVFacebookCallback {
    /**
     * Called if the facebook login was successfully.
     *
     * @param token Facebook access token.
     */
    void onFacebookLoginSuccess(AccessToken token);
}
