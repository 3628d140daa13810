package prirono;

/**
 * How often and how far apart an attempt is repeated.
 */
public interface RetryPolicy {
}
