package prirono;

/**
 * A log record of a sent message (type 6): its code and the time it was sent.
 */
public class EventEntry implements Loggable {
    private final int code;
    private final long time;
    private final int flags;

    public EventEntry(int code, long time, int flags) {
        this.code = code;
        this.time = time;
        this.flags = flags;
    }

    public int getCode() {
        return code;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public int getValue() {
        return flags;
    }
}
