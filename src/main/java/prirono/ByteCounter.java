package prirono;

/**
 * Counts bytes passed through a connection.
 */
public final class ByteCounter {
    private long total;

    public void add(long count) {
        total += count;
    }

    public long get() {
        return total;
    }

    @Override
    public String toString() {
        return total + " bytes";
    }
}
