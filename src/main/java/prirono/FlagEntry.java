package prirono;

/**
 * A log record of flags (type 9).
 */
public class FlagEntry implements Loggable {
    private final int flags;

    protected FlagEntry(int flags) {
        this.flags = flags;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public int getValue() {
        return flags;
    }
}
