/*
 * Callback that reports whether a geo check allowed playback.
 */
package at.cyvovio.laola1tv.video.prirono;

public interface IL1TVOctoGeoCheckListener {
    void onPrironoGeoCheck( boolean isAllowed );
}
