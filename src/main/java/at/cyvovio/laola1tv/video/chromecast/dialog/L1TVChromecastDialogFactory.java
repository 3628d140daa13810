/*
 * Supplies L1TVChromecastControllerDialogFragment whenever the media route framework asks for a
 * controller dialog fragment, which ties the custom Chromecast dialog in.
 */
package at.cyvovio.laola1tv.video.chromecast.dialog;

import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

public class L1TVChromecastDialogFactory extends MediaRouteDialogFactory {

    @Override
    @NonNull
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new L1TVChromecastControllerDialogFragment();
    }
}
