package prirono;

/**
 * Is told when an operation completed.
 */
public interface CompletionCallback {
    void onComplete();
}
