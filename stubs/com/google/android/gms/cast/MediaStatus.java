/*
 * Stand-in for play-services-cast's MediaStatus (not served): the player state of a receiver.
 */
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int playerState;
    private final MediaInfo mediaInfo;
    private final long streamPosition;
    private final double volume;

    public MediaStatus(int playerState, MediaInfo mediaInfo, long streamPosition, double volume) {
        this.playerState = playerState;
        this.mediaInfo = mediaInfo;
        this.streamPosition = streamPosition;
        this.volume = volume;
    }

    public int getPlayerState() {
        return playerState;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public double getStreamVolume() {
        return volume;
    }
}
