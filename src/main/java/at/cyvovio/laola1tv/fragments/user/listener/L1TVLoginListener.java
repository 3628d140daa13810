package at.cyvovio.laola1tv.fragments.user.listener;

public interface L1TVLoginListener {

    /**
     * Gets called when the user has logged in successfully.
     */
    void onLoginSuccess(boolean registrationRequired);

    /**
     * Gets called when the user can not log in.
     *
     * @param errorMessages Array of messages.
     * @param errorCode     Error code can be the http error code or a internal error code.
     */
    void onLoginError(String[] errorMessages, int errorCode);
}
