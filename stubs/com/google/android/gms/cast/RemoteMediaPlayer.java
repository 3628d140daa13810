/*
 * Stand-in for play-services-cast's RemoteMediaPlayer (not served): the media session on the connected
 * receiver. It keeps what was loaded, the player state and the position (which runs on with the clock
 * while playing, up to the duration when one is known) and the stream volume.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

public class RemoteMediaPlayer {
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long positionAtStateChange;
    private long stateChangedAt;
    private double volume = 1.0;

    public synchronized void load(MediaInfo mediaInfo, boolean autoplay, long position) {
        this.mediaInfo = mediaInfo;
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, Math.max(0, position));
    }

    public synchronized void play() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition());
        }
    }

    public synchronized void pause() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition());
        }
    }

    public synchronized void stop() {
        setState(MediaStatus.PLAYER_STATE_IDLE, 0);
    }

    public synchronized void seek(long position) {
        if (mediaInfo != null) {
            setState(playerState, Math.max(0, position));
        }
    }

    public synchronized void setStreamVolume(double volume) {
        this.volume = Math.max(0.0, Math.min(1.0, volume));
    }

    private void setState(int state, long position) {
        playerState = state;
        positionAtStateChange = position;
        stateChangedAt = SystemClock.elapsedRealtime();
    }

    public synchronized long getApproximateStreamPosition() {
        long position = positionAtStateChange;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - stateChangedAt;
        }
        long duration = getStreamDuration();
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return position;
    }

    public synchronized long getStreamDuration() {
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }

    public synchronized MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public synchronized MediaStatus getMediaStatus() {
        return new MediaStatus(playerState, mediaInfo, getApproximateStreamPosition(), volume);
    }
}
