package prirono;

/**
 * Listener a Closing is told through when it closes.
 */
public interface CloseListener {
    void onClosed(Closing source);
}
