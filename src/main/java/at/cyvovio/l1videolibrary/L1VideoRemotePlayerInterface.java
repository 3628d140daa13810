package at.cyvovio.l1videolibrary;

/**
 * A player on a remote (cast) device.
 */
public interface L1VideoRemotePlayerInterface {
    void setOnRemoteStatusChangedListener(L1VideoRemoteConnectionListener listener);

    void loadVideo(String title, String subTitle, String url, String imageUrl, String contentType, boolean isLivestream, int position);

    boolean isConnected();

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    long getPosition();

    long getDuration();

    boolean isPlaying();

    boolean isPaused();

    boolean isCurrentVideoLivestream();

    String getDeviceName();

    boolean canControl();
}
