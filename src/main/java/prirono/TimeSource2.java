package prirono;

/**
 * Supplies a current time value as a long through getTime.
 */
public interface TimeSource2 {
    long getTime();
}
