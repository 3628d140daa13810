package at.cyvovio.l1videolibrary.listeners;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

/**
 * Observer of the player queue of {@link at.cyvovio.l1videolibrary.ui.L1VideoManager}.
 */
public interface VideoListener {
    void onStarted(int video, L1VideoProcessResult result);

    void onCompleted(L1VideoProcessResult result);

    void onAllCompleted();

    void onError(L1VideoProcessResult result, Exception e);

    void onVideoPaused();

    void onVideoResumed();

    void onVideoSeeked();

    void onVideoStopped();

    boolean isFullscreen();

    void toggleFullscreen();
}
