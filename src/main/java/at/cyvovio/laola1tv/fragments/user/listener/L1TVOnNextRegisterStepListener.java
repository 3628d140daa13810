/*
 * Asked to load the registration step given by its number.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

public interface L1TVOnNextRegisterStepListener {

    void loadNextRegisterStep(int step);
}
