package prirono;

/**
 * Context of a thread: the name of the work it is currently doing.
 */
public final class ThreadContext {
    public String name;

    public ThreadContext(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
