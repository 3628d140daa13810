package prirono;

/**
 * A record handed to a log sink: its level flags (level in the low seven bits,
 * 0x400 forces stderr) and the record itself.
 */
public class LogEvent implements Loggable {
    private final int flags;
    private final int type;
    /** The text of the record. */
    public final String text;

    public LogEvent(int type, int flags, String text) {
        this.type = type;
        this.flags = flags;
        this.text = text;
    }

    public int levelFlags() {
        return flags;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getValue() {
        return flags;
    }

    @Override
    public String toString() {
        return text;
    }
}
