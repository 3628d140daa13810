/*
 * Contract for an object that keeps config-ready observers, attaching and detaching them and
 * notifying them together.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVConfigReadyObservable
{
    void attachConfigReadyObserver(final IL1TVConfigReadyObserver pConfigReadyObserver);
    void detachConfigReadyObserver(final IL1TVConfigReadyObserver pConfigReadyObserver);
    void notifyConfigReadyObservers();
}
