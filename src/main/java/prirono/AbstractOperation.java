package prirono;

import prirono.collect.util.RingList;
import prirono.util.OctoBuffer;

/**
 * Base of operations that read from a source on a component's thread and can be closed.
 * Reads go to readFromBuffer; failures shut the operation down, taking over the status of
 * the object that failed where it has one.
 */
public abstract class AbstractOperation extends ImmediateShutdown implements Closing {
    private final RingList closeActions = new RingList();
    private final RingList closeListeners = new RingList();
    private Object statusSource;
    private boolean started;

    protected AbstractOperation(Stallable component) {
        super(component);
    }

    public abstract int readFromBuffer(OctoBuffer target, int limit);

    public abstract int readFromBuffer(OctoBuffer target);

    public abstract boolean hasHandler();

    @Override
    public abstract void setReadHandler(ReadHandler handler);

    @Override
    public abstract void unsetReadHandler(ReadHandler handler);

    @Override
    public final int read(OctoBuffer b) {
        return readFromBuffer(b);
    }

    @Override
    public final int read(OctoBuffer b, int maxread) {
        return readFromBuffer(b, maxread);
    }

    /** Starts the operation: input already buffered goes to the read handler. */
    public void start() {
        if (isInterrupted()) return;
        started = true;
    }

    public final boolean isStarted() {
        return started;
    }

    /** Hands reading back to the given handler, e.g. for the next exchange on a connection. */
    public final void dispatch(ReadHandler next) {
        setReadHandler(next);
    }

    /** The object whose status this operation follows when it fails. */
    protected final void setStatus(Object source) {
        statusSource = source;
    }

    /** True once the operation was aborted or shut down. */
    protected final boolean isInterrupted() {
        return isShutdown();
    }

    public final void abort(int code) {
        shutdownWithCode(code);
    }

    @Override
    public final void close() {
        shutdownWithCode(40001);
    }

    /** A task that shuts this operation down with the status of origin, described by where. */
    protected final Runnable makeFailure(Object origin, String where) {
        if (origin instanceof ShutdownStatus) {
            return newReasonTaskNamed((ShutdownStatus) origin, where);
        }
        if (statusSource instanceof ShutdownStatus) {
            return newReasonTaskNamed((ShutdownStatus) statusSource, where);
        }
        return newTaskById(40103);
    }

    protected final Runnable makeStatusFailure(int code) {
        return newTaskById(code);
    }

    protected final void runFailure(Object origin, String where) {
        makeFailure(origin, where).run();
    }

    /** Runs the task on the component's thread. */
    protected final void schedule(Runnable task) {
        owner.scheduleSlice(task);
    }

    @Override
    public final void addCloseAction(Action action) {
        if (isShutdown()) action.perform();
        else closeActions.add(action);
    }

    @Override
    public final void removeCloseAction(Action action) {
        closeActions.removeElement(action);
    }

    public final void addListener(CloseListener listener) {
        if (isShutdown()) listener.onClosed(this);
        else closeListeners.add(listener);
    }

    @Override
    public final void removeListener(CloseListener listener) {
        closeListeners.removeElement(listener);
    }

    @Override
    public boolean isClosed() {
        return isShutdown();
    }

    @Override
    protected void onStop() {
        while (!closeActions.isEmpty()) ((Action) closeActions.poll()).perform();
        while (!closeListeners.isEmpty()) ((CloseListener) closeListeners.poll()).onClosed(this);
    }
}
