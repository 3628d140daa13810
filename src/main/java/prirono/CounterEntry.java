package prirono;

/**
 * A log record of a counted connection event (type 7), e.g. a disconnect: the peer, the
 * direction, the reason and further detail.
 */
public class CounterEntry implements Loggable {
    private final int flags;

    protected CounterEntry(int flags) {
        this.flags = flags;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public int getValue() {
        return flags;
    }
}
