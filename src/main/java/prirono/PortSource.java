package prirono;

/**
 * Source of port numbers to try.
 */
public interface PortSource extends RetryPolicy {
    int next();
}
