/*
 * Stand-in for mediarouter-v7's MediaRouteControllerDialog (not served): an alert dialog whose body is
 * the media control view made by onCreateMediaControlView.
 */
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class MediaRouteControllerDialog extends AlertDialog {
    private boolean volumeControlEnabled = true;

    public MediaRouteControllerDialog(Context context) {
        super(context);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View controlView = onCreateMediaControlView(savedInstanceState);
        if (controlView != null) {
            setView(controlView);
        }
        super.onCreate(savedInstanceState);
    }

    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    public void setVolumeControlEnabled(boolean enable) {
        volumeControlEnabled = enable;
    }

    public boolean isVolumeControlEnabled() {
        return volumeControlEnabled;
    }
}
