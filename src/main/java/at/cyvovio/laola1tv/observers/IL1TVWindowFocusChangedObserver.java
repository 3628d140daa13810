/*
 * Observer that receives true or false as window focus is gained or lost.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVWindowFocusChangedObserver
{
    void onWindowFocusChanged(final boolean pHasFocus);
}
