/*
 * Contract for keeping login observers and notifying them when login changes.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVLoginObservable
{
    void attachLoginObserver(IL1TVLoginObserver pLoginObserver);
    void detachLoginObserver(IL1TVLoginObserver pLoginObserver);
    void notifyLoginHasChanged();
}
