package prirono;

/**
 * Is told when the set it was registered with closes.
 */
public interface CloseHandler {
    void onClose();
}
