package prirono;

/**
 * How often and how far apart an attempt is repeated: the ports to try, in turn.
 */
public interface RetryPolicy extends PortSource {
}
