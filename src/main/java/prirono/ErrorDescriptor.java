package prirono;

import prirono.util.TextAppender;

/**
 * A shutdown reason that takes the code and data of a shutdown status and adds a text
 * telling where it came from.
 */
public final class ErrorDescriptor implements ShutdownReason, ChainedReason {
    private final int code;
    private final Object cause;
    private final String text;

    public ErrorDescriptor(ShutdownStatus status, String text) {
        this.code = status.getCode();
        Object data = status.getData();
        this.cause = data != null ? data : status.getMessage();
        this.text = text;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Object getPayload() {
        return this;
    }

    @Override
    public void describeTo(TextAppender appender) {
        appender.appendString(text);
    }

    @Override
    public Object getCause() {
        return cause;
    }

    @Override
    public Object getInner() {
        return cause;
    }

    @Override
    public String toString() {
        return text + ": " + cause;
    }
}
