package at.cyvovio.l1videolibrary.exceptions;

/**
 * Reported to {@link at.cyvovio.l1videolibrary.ui.L1VideoManager#onError} when playback has to end for good:
 * the manager then does not advance to the next item of its queue.
 */
public class L1VideoPlaybackTerminateException extends Exception {
    public L1VideoPlaybackTerminateException(String message) {
        super(message);
    }
}
