package prirono;

/**
 * A task that processes a set of indexes at once.
 */
public interface IndexedTask {
    void process(int[] indexes);
}
