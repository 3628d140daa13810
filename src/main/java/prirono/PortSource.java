package prirono;

/**
 * Source of port numbers to try.
 */
public interface PortSource {
    int next();
}
