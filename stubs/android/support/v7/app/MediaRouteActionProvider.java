/*
 * Stand-in for mediarouter-v7's MediaRouteActionProvider (not served): the action view of the cast menu
 * item is the button made by onCreateMediaRouteButton. The item is visible only while a route matches the
 * route selector set (none without one).
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;
    private MediaRouteButton button;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory != null ? factory : MediaRouteDialogFactory.getDefault();
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
        if (button != null) {
            button.setRouteSelector(selector);
        }
        refreshVisibility();
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        button = onCreateMediaRouteButton();
        button.setDialogFactory(dialogFactory);
        button.setRouteSelector(selector);
        return button;
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return MediaRouter.getInstance(getContext()).isRouteAvailable(selector);
    }
}
