/*
 * Stand-in for mediarouter-v7's MediaRouteButton (not served): draws the remote indicator. Clicked while
 * no matching route is selected, it shows a plain chooser that lists the routes matching its route
 * selector by name, and picking one selects it in the MediaRouter; clicked while one is selected, it shows
 * the controller dialog of its dialog factory. It is visible only while a route matches its route selector
 * (none without one).
 */
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteButton extends View {
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private Drawable remoteIndicator;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        refreshVisibility();
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
        refreshVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshVisibility();
    }

    private void refreshVisibility() {
        setVisibility(MediaRouter.getInstance(getContext()).isRouteAvailable(selector) ? VISIBLE : GONE);
    }

    public void setRemoteIndicatorDrawable(Drawable d) {
        remoteIndicator = d;
        invalidate();
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory != null ? factory : MediaRouteDialogFactory.getDefault();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    /** Shows the chooser or the controller dialog; returns false when the button sits in no FragmentActivity. */
    public boolean showDialog() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        final MediaRouter router = MediaRouter.getInstance(context);
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        if (selected == null || !selected.matchesSelector(selector)) {
            final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (route.matchesSelector(selector)) {
                    routes.add(route);
                    names.add(route.getName());
                }
            }
            new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    router.selectRoute(routes.get(which));
                }
            }).show();
            return true;
        }
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(dialogFactory.onCreateControllerDialogFragment(), CONTROLLER_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator != null) {
            remoteIndicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            remoteIndicator.draw(canvas);
        }
    }
}
