package prirono;

/**
 * A handle that finishes with the status it is given and stops the channels it hands out
 * when they are no longer needed.
 */
public abstract class DelegatingHandler extends ImmediateShutdown {

    protected DelegatingHandler(Stallable owner) {
        super(owner);
    }

    /** Nothing to do by default; the handler finishes through its callbacks. */
    public void start() {
    }

    public final boolean isStopped() {
        return isShutdown();
    }

    protected final void finish(ShutdownReason reason) {
        shutdownWithReason(reason);
    }

    protected final void finish(ShutdownStatus status, String details) {
        shutdownFrom(status, details);
    }

    protected final void finishWithCode(int code) {
        shutdownWithCode(code);
    }

    /** Stops a channel this handler no longer needs. */
    protected final void closeChannel(DuplexChannel channel, StopSignal signal) {
        nevermindChild(channel, signal);
    }
}
