/*
 * Stand-in for mediarouter-v7's MediaRouteActionProvider (not served): the action view of the cast menu
 * item is the button made by onCreateMediaRouteButton.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory != null ? factory : MediaRouteDialogFactory.getDefault();
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        MediaRouteButton button = onCreateMediaRouteButton();
        button.setDialogFactory(dialogFactory);
        return button;
    }
}
