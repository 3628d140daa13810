package prirono;

import prirono.util.TextAppender;

/**
 * The event a listening connection handler gets when it failed: the reason,
 * marked with the handler it happened in.
 */
public final class ListeningEvent implements ChainedReason, ShutdownReason {
    private final ConnectionHandler2 source;
    private final ShutdownReason reason;

    public ListeningEvent(ConnectionHandler2 source, ShutdownReason reason) {
        this.source = source;
        this.reason = reason;
    }

    public ListeningEvent(ConnectionHandler2 source, int code, String name) {
        this(source, ShutdownReasons.reasonWithMessage(code, name));
    }

    @Override
    public int getCode() {
        return reason.getCode();
    }

    @Override
    public Object getPayload() {
        return reason.getPayload();
    }

    @Override
    public void describeTo(TextAppender appender) {
        appender.appendString("listening on " + source + ": ");
    }

    @Override
    public Object getCause() {
        return reason;
    }

    @Override
    public Object getInner() {
        return reason;
    }

    @Override
    public String toString() {
        return "listening on " + source + ": " + reason;
    }
}
