package at.cyvovio.l1videolibrary;

/**
 * Told by {@link at.cyvovio.l1videolibrary.ui.L1VideoManager} when a Chromecast device connects or disconnects.
 */
public interface L1ChromecastConnectionListener {
    void onChromecastConnected();

    /**
     * @param position play position of the remote player when it disconnected
     */
    void onChromecastDisconnected(long position);
}
