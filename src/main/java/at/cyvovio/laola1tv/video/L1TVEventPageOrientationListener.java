/*
 * Turns device rotation into video fullscreen toggles on the event page, through the fragment's
 * video manager: landscape enters fullscreen and portrait leaves it.
 */
package at.cyvovio.laola1tv.video;

import android.content.Context;
import android.view.OrientationEventListener;

import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;

public class L1TVEventPageOrientationListener extends OrientationEventListener {
    private L1TVEventPageFragment fragment;
    private boolean lock = false;

    public L1TVEventPageOrientationListener(Context context, L1TVEventPageFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (fragment == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

        // Orientation is in degrees, and only 61 to 119 and 241 to 299 count as landscape, so 90
        // or 270 is landscape while 0, 180 or 300 is portrait.
        boolean landscapeOrientation = (orientation < 300 && orientation > 240) || (orientation < 120 && orientation > 60);
        boolean isFullscreen = isVideoFullscreen();

        // While locked, nothing is toggled; the lock clears only on an event whose orientation
        // agrees with the current fullscreen state, and that event still returns without toggling.
        if (lock) {
            if (isFullscreen && landscapeOrientation || (!isFullscreen && !landscapeOrientation))
                unlock();
            return;
        }

        if(isFullscreen && !landscapeOrientation || !isFullscreen && landscapeOrientation)
        {
            lock();
            toggleVideoFullscreen();
        }
    }

    public void lock() {
        lock = true;
    }

    private void unlock() {
        lock = false;
    }

    private void toggleVideoFullscreen() {
        if (fragment != null && fragment.getVideoManager() != null) {
            fragment.getVideoManager().toggleFullscreen();
        }
    }

    private boolean isVideoFullscreen() {
        return fragment != null && fragment.getVideoManager() != null && fragment.getVideoManager().isFullscreen();
    }
}
