package at.laola1ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * DrawerLayout that leaves horizontal gestures to chosen views inside an open drawer (e.g. a horizontal
 * list), instead of taking them to close the drawer.
 */
public class LaolaDrawerLayoutWithHorizontalSupport extends DrawerLayout {

    private View drawerView = null;
    private View[] horizontalViews = new View[0];

    public LaolaDrawerLayoutWithHorizontalSupport(Context context) {
        super(context);
    }

    public LaolaDrawerLayoutWithHorizontalSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param drawerView the drawer that holds the views
     * @param views views that handle horizontal gestures themselves while that drawer is open
     */
    public void setViewsToSupportHorizontalGestures(View drawerView, View[] views) {
        this.drawerView = drawerView;
        this.horizontalViews = views != null ? views : new View[0];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (drawerView != null && isDrawerOpen(drawerView) && isInHorizontalView(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isInHorizontalView(MotionEvent event) {
        Rect bounds = new Rect();
        int[] location = new int[2];
        for (View view : horizontalViews) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
