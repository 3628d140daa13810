/*
 * Receives whether checked registration input was valid once checking finishes.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

public interface UserCheckRegisterInputListener {

    void finished(boolean isValid);
}
