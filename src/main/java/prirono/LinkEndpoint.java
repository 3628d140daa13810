package prirono;

public interface LinkEndpoint extends TaskQueue {
    void setListener(Handler3 s);

    LinkAddress getAddress();

    /** Runs the listener when the end point changes state (ready or shut down). */
    void addListener(Runnable listener);

    /** True once the end point is bound and accepts connections. */
    boolean isReady();

    /** Whether address filters may wrap this end point. */
    default boolean isFilterable() {
        return true;
    }

    /** Closes the end point. */
    void close();
}
