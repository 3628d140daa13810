/*
 * Contract for an object that keeps back-press observers, attaching and detaching them and
 * notifying them with a boolean result.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVBackPressedObservable
{
    void attachBackPressedObserver(final IL1TVBackPressedObserver pBackPressedObserver);
    void detachBackPressedObserver(final IL1TVBackPressedObserver pBackPressedObserver);
    boolean notifyBackPressedObservers();
}
