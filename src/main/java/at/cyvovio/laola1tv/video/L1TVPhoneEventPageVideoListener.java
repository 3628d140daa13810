/*
 * Phone variant that keeps fullscreen as a single flag and drives it by forcing the activity's
 * orientation: fullscreen requests sensor landscape and leaving it requests portrait. The layout
 * method then hides the extra views, the toolbar and the system bars in fullscreen, and sizes the
 * header either to the whole screen or to a 16:9 box.
 */
package at.cyvovio.laola1tv.video;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.View;

import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

public class L1TVPhoneEventPageVideoListener extends L1TVAbsEventPageVideoListener {
    private View mHeaderContent;
    private View[] mViewsToBlendOut;
    private boolean isFullscreen;

    public L1TVPhoneEventPageVideoListener(L1TVEventPageFragment fragment, View headerContent, View[] viewsToBlendout) {
        super(fragment);
        isFullscreen = false;
        mHeaderContent = headerContent;
        mViewsToBlendOut = viewsToBlendout;
    }

    @Override
    public boolean isFullscreen() {
        return isFullscreen;
    }

    @Override
    public void toggleFullscreen() {
        // The flag changes before the orientation request and before super, so the fragment is
        // notified with the new state.
        if (isFullscreen())
        {
            isFullscreen = false;
            getEventPageFragment().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            isFullscreen = true;
            getEventPageFragment().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.toggleFullscreen();
    }

    @Override
    public void configureLayoutParamsAndVisibilities(int orientation) {
        // The orientation argument is not used; every choice here follows the fullscreen flag.
        for (View viewToBlendOut : mViewsToBlendOut)
            viewToBlendOut.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

        getEventPageFragment().setSystemFullscreenMode(isFullscreen());
        setToolbarVisibility(!isFullscreen);

        int height;
        int width;

        if (isFullscreen()) {
            Point size = getScreenSize();

            height = size.y;
            width = size.x;
        } else {
            L1TVLayoutUtils.L1TVMeasurements measurements = L1TVLayoutUtils.calculate16to9ContentImageSize(getEventPageFragment().getContext(), 1.0f);

            height = (int) measurements.getLayoutHeight();
            width = (int) measurements.getLayoutWidth();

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
}
