/*
 * Reports a logout's outcome: success, or error messages with a code.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

public interface L1TVLogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String[] messages, int errorCode);
}
