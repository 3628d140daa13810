package at.cyvovio.laola1tv.video;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;

import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

/**
 * Tablet variant that tracks orientation and fullscreen together as one of four states and
 * rebuilds the header layout whenever either changes. Toggling flips fullscreen within the current
 * orientation, while configureLayoutParamsAndVisibilities keeps the fullscreen part and takes the
 * orientation from the configuration; both end in changeLayout.
 */
public class L1TVTabletEventPageVideoListener extends L1TVAbsEventPageVideoListener {
    private static final int STATE_PORT_NONFULL = 1;
    private static final int STATE_PORT_FULL = 2;
    private static final int STATE_LAND_NONFULL = 3;
    private static final int STATE_LAND_FULL = 4;

    /**
     * Zero means no state has been set yet, and it counts as not fullscreen.
     */
    private int currentState = 0;

    private View mHeaderContent;
    private View[] mViewsToBlendOut;

    public L1TVTabletEventPageVideoListener(L1TVEventPageFragment fragment, View headerContent, View[] viewsToBlendOut) {
        super(fragment);
        mHeaderContent = headerContent;
        mViewsToBlendOut = viewsToBlendOut;
    }

    @Override
    public boolean isFullscreen() {
        return currentState == STATE_LAND_FULL || currentState == STATE_PORT_FULL;
    }

    @Override
    public void toggleFullscreen() {

        // From the initial state 0 the final else applies, so the first toggle goes straight to
        // STATE_LAND_FULL whatever the device orientation.
        if (currentState == STATE_PORT_FULL)
            currentState = STATE_PORT_NONFULL;
        else if(currentState == STATE_PORT_NONFULL)
            currentState = STATE_PORT_FULL;
        else if (currentState == STATE_LAND_FULL)
            currentState = STATE_LAND_NONFULL;
        else
            currentState = STATE_LAND_FULL;

        // The layout is changed before super reports the new state to the fragment.
        changeLayout();

        super.toggleFullscreen();
    }

    @Override
    public void configureLayoutParamsAndVisibilities(int orientation) {
        // For example, STATE_PORT_FULL with a landscape configuration becomes STATE_LAND_FULL,
        // while state 0 becomes a non-fullscreen state.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isFullscreen())
                currentState = STATE_LAND_FULL;
            else
                currentState = STATE_LAND_NONFULL;
        }
        else {
            if(isFullscreen())
                currentState = STATE_PORT_FULL;
            else
                currentState = STATE_PORT_NONFULL;
        }

        changeLayout();
    }

    private void changeLayout()
    {
        if(mViewsToBlendOut != null) {
            for (View viewToBlendOut : mViewsToBlendOut) {
                if (viewToBlendOut != null)
                    viewToBlendOut.setVisibility(isFullscreen() ? View.GONE : View.VISIBLE);
            }
        }

        setToolbarVisibility(!isFullscreen());
        getEventPageFragment().setSystemFullscreenMode(isFullscreen());

        int height;
        int width;

        if (isFullscreen()) {
            Point size = getScreenSize();

            height = size.y;
            width = size.x;
        } else {
            L1TVLayoutUtils.L1TVMeasurements measurements = L1TVLayoutUtils.calculate16to9ContentImageSize(getEventPageFragment().getActivity(), getPlayerWidth());

            width = (int) measurements.getLayoutWidth();
            height = (int) measurements.getLayoutHeight();

            // The scroll to the top is posted to run after the pending layout pass, with the
            // scroll view checked again at that time.
            if(getEventPageFragment().getScrollView() != null)
                getEventPageFragment().getScrollView().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getEventPageFragment().getScrollView() != null) getEventPageFragment().getScrollView().fullScroll(View.FOCUS_UP);
                    }
                });
        }

        mHeaderContent.getLayoutParams().height = height;
        mHeaderContent.getLayoutParams().width = width;
    }
    /**
     * Returns 1.7 only in landscape without fullscreen and 1 otherwise; the value is passed as the
     * second argument of calculate16to9ContentImageSize.
     */
    private float getPlayerWidth()
    {
        float playerWidth = 1;

        switch(currentState)
        {
            case STATE_LAND_NONFULL:
                playerWidth = 1.7f;
                break;
        }

        return playerWidth;
    }
}
