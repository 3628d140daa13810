package at.cyvovio.l1videolibrary;

/**
 * Callback of a remote (cast) device: connection state and the state of its player.
 */
public interface L1VideoRemoteConnectionListener {
    void onDeviceSelected();

    void onConnected();

    void onDisconnected(long position);

    void onConnectionError();

    void onConnectionSuspended();

    void onConnectionRecovered();

    void onRemoteStatusChanged();

    void onRemotePlayerBuffering();

    void onRemotePlayerPlaying();

    void onRemotePlayerPaused();

    void onRemotePlayerIdle();
}
