/*
 * Contract for keeping portal observers and notifying them when the portal changes.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVPortalObservable
{
    void attachPortalObserver(IL1TVPortalObserver pPortalObserver);
    void detachPortalObserver(IL1TVPortalObserver pPortalObserver);
    void notifyPortalHasChanged();
}
