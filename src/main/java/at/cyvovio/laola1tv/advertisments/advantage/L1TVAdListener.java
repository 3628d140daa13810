/*
 * Callback for an Advantage ad's outcome: loaded with a status, nothing loaded, or closed.
 */
package at.cyvovio.laola1tv.advertisments.advantage;

import android.view.View;

import com.galvovik.advantage.util.ENUM;

/**
 * Listener for Advantage ad events
 */
public interface L1TVAdListener {

    void onAdLoaded(View v, ENUM.LoadingStatus status);
    void onNoAdLoaded();
    void onClosed();
}
