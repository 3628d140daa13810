/*
 * Contract for keeping window-focus observers and passing each focus change, gained or lost, on to
 * them.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVWindowFocusChangedObservable
{
    void attachWindowFocusChangedObserver(IL1TVWindowFocusChangedObserver pWindowFocusChangedObserver);
    void detachWindowFocusChangedObserver(IL1TVWindowFocusChangedObserver pWindowFocusChangedObserver);
    void notifyWindowFocusHasChangedObservers(boolean pHasFocus);
}
