package at.cyvovio.l1videolibrary.akamaianalytics;

import android.util.Log;

/**
 * Keeps the player state reported for the Akamai media analytics of the main video.
 * Events: {@link #EVENT_START}, {@link #EVENT_PAUSE}, {@link #EVENT_RESUME}, {@link #EVENT_END}.
 */
public class L1AkamaiAnalyticsTracker {
    public static final int EVENT_START = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_RESUME = 3;
    public static final int EVENT_END = 5;

    private static final String TAG = "L1AkamaiAnalytics";

    private static L1AkamaiAnalyticsTracker instance;

    private int lastEvent = 0;
    private boolean sessionRunning = false;
    private boolean paused = false;
    private String lastError = null;

    private L1AkamaiAnalyticsTracker() {
    }

    public static synchronized L1AkamaiAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new L1AkamaiAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void sendPlayerEvent(int event) {
        switch (event) {
            case EVENT_START:
                sessionRunning = true;
                paused = false;
                lastError = null;
                break;
            case EVENT_PAUSE:
                if (!sessionRunning) {
                    return;
                }
                paused = true;
                break;
            case EVENT_RESUME:
                if (!sessionRunning) {
                    return;
                }
                paused = false;
                break;
            case EVENT_END:
                if (!sessionRunning) {
                    return;
                }
                sessionRunning = false;
                paused = false;
                break;
            default:
                Log.w(TAG, "unknown player event " + event);
                return;
        }
        lastEvent = event;
        Log.d(TAG, "player event " + event);
    }

    public synchronized void sendPlayerError(String message) {
        lastError = message;
        sessionRunning = false;
        paused = false;
        Log.d(TAG, "player error: " + message);
    }

    public synchronized int getLastEvent() {
        return lastEvent;
    }

    public synchronized boolean isSessionRunning() {
        return sessionRunning;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized String getLastError() {
        return lastError;
    }
}
