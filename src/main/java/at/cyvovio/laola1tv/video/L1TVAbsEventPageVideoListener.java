/*
 * Base video listener for an event page that forwards pause, resume and seek events to the event
 * page fragment and holds helpers for its fullscreen layouts. Subclasses own the fullscreen state:
 * they answer isFullscreen, change that state in their toggleFullscreen overrides and then call
 * this toggleFullscreen, which only reports the new state to the fragment. Subclass layout code
 * uses setToolbarVisibility and getScreenSize to size the header to the whole display.
 */
package at.cyvovio.laola1tv.video;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;

import at.cyvovio.l1videolibrary.listeners.VideoListener;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.laola1tv.activities.L1TVToolbarActivity;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.utils.L1TVLog;

public abstract class L1TVAbsEventPageVideoListener implements VideoListener {
    private L1TVEventPageFragment fragment;

    L1TVAbsEventPageVideoListener(L1TVEventPageFragment fragment) {
        this.fragment = fragment;
    }

    abstract public void configureLayoutParamsAndVisibilities(int orientation);

    public void onCompleted(L1VideoProcessResult result) {

    }

    /**
     * Fullscreen is left before playback stops, so the fragment learns of the layout change first;
     * stopping is skipped when the fragment is null or detached.
     */
    public void onAllCompleted() {
        if(isFullscreen())
        {
            toggleFullscreen();
        }
        if (fragment != null && !fragment.isDetached())
            fragment.stopVideoPlayback();
    }

    public void onStarted(int progress, L1VideoProcessResult result) {

    }

    public void onError(L1VideoProcessResult result, Exception exception) {

    }

    /**
     * Subclasses call this after flipping their state, so the fragment receives the already
     * changed value.
     */
    public void toggleFullscreen() {
        fragment.onFullscreenChanged(isFullscreen());
    }

    public void onVideoPaused() {
        L1TVLog.d("Sitestat Function", "paused");
        fragment.onVideoPaused();
    }

    @Override
    public void onVideoStopped() {

    }

    public void onVideoResumed() {
        L1TVLog.d("Sitestat Function", "resumed");
        fragment.onVideoResumed();
    }

    public void onVideoSeeked() {
        L1TVLog.d("Sitestat Function", "seeked");
        fragment.onVideoSeeked();
    }

    L1TVEventPageFragment getEventPageFragment() {
        return fragment;
    }

    void setToolbarVisibility(boolean visible) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof L1TVToolbarActivity)
            ((L1TVToolbarActivity) activity).setToolbarVisibility(visible);
    }

    Point getScreenSize()
    {
        WindowManager windowManager = (WindowManager) fragment.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWidth, displayHeight;

        // API 17 and later use getRealSize, which includes system bars such as the navigation bar;
        // API 13 to 16 use getSize, which leaves them out, and older releases use the deprecated
        // width and height getters.
        if(Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();

            if(Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(size);
                displayWidth = size.x;
                displayHeight = size.y;
            }
            else {
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;
            }
        }
        else {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }

        return new Point(displayWidth, displayHeight);
    }
}
