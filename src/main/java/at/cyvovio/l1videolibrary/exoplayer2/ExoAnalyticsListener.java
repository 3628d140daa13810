package at.cyvovio.l1videolibrary.exoplayer2;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Sums up the playback of the ExoPlayer: how long it buffered, how often it stalled after it was ready, seeks
 * and errors, and logs them.
 */
public class ExoAnalyticsListener implements AnalyticsListener {
    private static final String TAG = "ExoAnalytics";

    private int lastState = Player.STATE_IDLE;
    private long bufferingSinceMs = -1;
    private long totalBufferingMs = 0;
    private boolean wasReady = false;
    private int rebufferCount = 0;
    private int seekCount = 0;
    private int errorCount = 0;

    public ExoAnalyticsListener() {
    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING && lastState != Player.STATE_BUFFERING) {
            bufferingSinceMs = eventTime.realtimeMs;
            if (wasReady) {
                rebufferCount++;
            }
        } else if (playbackState != Player.STATE_BUFFERING && bufferingSinceMs >= 0) {
            totalBufferingMs += eventTime.realtimeMs - bufferingSinceMs;
            bufferingSinceMs = -1;
        }
        if (playbackState == Player.STATE_READY) {
            wasReady = true;
        }
        lastState = playbackState;
        if (playbackState == Player.STATE_ENDED) {
            Log.i(TAG, "playback ended: buffering " + totalBufferingMs + " ms, rebuffers " + rebufferCount
                    + ", seeks " + seekCount + ", errors " + errorCount);
        }
    }

    @Override
    public void onSeekProcessed(EventTime eventTime) {
        seekCount++;
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        errorCount++;
        Log.w(TAG, "player error at " + eventTime.currentPlaybackPositionMs + " ms: " + error.getMessage());
    }

    public long getTotalBufferingMs() {
        return totalBufferingMs;
    }

    public int getRebufferCount() {
        return rebufferCount;
    }

    public int getSeekCount() {
        return seekCount;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
