/*
 * Observer that is called once when the configuration is ready.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVConfigReadyObserver
{
    void onConfigReady();
}
