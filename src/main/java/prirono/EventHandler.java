package prirono;

/**
 * Is called when the event it waits for happened.
 */
public interface EventHandler {
    void handle();
}
