package prirono;

/**
 * Something that makes a connection once started.
 */
public interface Connector {
    void start();
}
