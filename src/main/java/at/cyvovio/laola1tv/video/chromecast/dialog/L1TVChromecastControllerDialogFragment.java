/*
 * Makes the support media route framework show L1TVChromecastControllerDialog, built with the
 * theme-less constructor, instead of its default controller dialog.
 */
package at.cyvovio.laola1tv.video.chromecast.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class L1TVChromecastControllerDialogFragment extends android.support.v7.app.MediaRouteControllerDialogFragment {
    
    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new L1TVChromecastControllerDialog(context);
    }
}
