/*
 * Callback that receives a timestamp once a timestamp sync finishes.
 */
package at.cyvovio.laola1tv.listeners;

public interface L1TVOnTimestampSyncFinishedListener {
    void onSyncTimestampFinished(long pTimestamp);
}
