package prirono;

/**
 * An object that can be started.
 */
public interface Startable {
    void start();
}
