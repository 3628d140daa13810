package prirono;

/**
 * Time source reading the system clock in milliseconds.
 */
public final class SystemTimeSource implements TimeSource {
    @Override
    public boolean isMonotonic() {
        return false;
    }

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public long getTime() {
        return currentTime();
    }
}
