package prirono;

/**
 * A reader that can be closed by a closure (see prirono.util.Closures.closeReader).
 */
public interface ClosableReader {
    void close();
}
