package at.cyvovio.l1videolibrary.listeners;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

/**
 * A {@link VideoListener} that ignores every event; subclasses override the events they need.
 */
public class L1SimpleVideoListener implements VideoListener {
    @Override
    public void onStarted(int video, L1VideoProcessResult result) {
    }

    @Override
    public void onCompleted(L1VideoProcessResult result) {
    }

    @Override
    public void onAllCompleted() {
    }

    @Override
    public void onError(L1VideoProcessResult result, Exception e) {
    }

    @Override
    public void onVideoPaused() {
    }

    @Override
    public void onVideoResumed() {
    }

    @Override
    public void onVideoSeeked() {
    }

    @Override
    public void onVideoStopped() {
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void toggleFullscreen() {
    }
}
