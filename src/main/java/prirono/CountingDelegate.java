package prirono;

import prirono.util.IntHolder;
import prirono.util.OctoBuffer;

/**
 * A source that passes everything on to another source and adds the bytes read through it
 * to a counter.
 */
final class CountingDelegate implements Closing {
    private final Closing inner;
    private final IntHolder counter;

    CountingDelegate(Closing inner, IntHolder counter) {
        this.inner = inner;
        this.counter = counter;
    }

    @Override
    public int read(OctoBuffer b) {
        return count(inner.read(b));
    }

    @Override
    public int read(OctoBuffer b, int maxread) {
        return count(inner.read(b, maxread));
    }

    private int count(int n) {
        if (n > 0) counter.addAndGet(n);
        return n;
    }

    @Override
    public void addCloseAction(Action r) {
        inner.addCloseAction(r);
    }

    @Override
    public boolean isClosed() {
        return inner.isClosed();
    }

    @Override
    public void removeCloseAction(Action r) {
        inner.removeCloseAction(r);
    }

    @Override
    public void close() {
        inner.close();
    }

    @Override
    public void setReadHandler(ReadHandler handler) {
        inner.setReadHandler(handler);
    }

    @Override
    public void unsetReadHandler(ReadHandler handler) {
        inner.unsetReadHandler(handler);
    }

    @Override
    public void removeListener(CloseListener listener) {
        inner.removeListener(listener);
    }

    @Override
    public Stallable getExecutor() {
        return inner.getExecutor();
    }

    @Override
    public boolean submit(Runnable task) {
        return inner.submit(task);
    }

    @Override
    public boolean submitLater(Runnable task) {
        return inner.submitLater(task);
    }

    @Override
    public boolean isDone() {
        return inner.isDone();
    }

    @Override
    public Stallable getContext() {
        return inner.getContext();
    }

    @Override
    public int getCode() {
        return inner.getCode();
    }

    @Override
    public String getMessage() {
        return inner.getMessage();
    }

    @Override
    public Object getData() {
        return inner.getData();
    }

    @Override
    public boolean isSuccess() {
        return inner.isSuccess();
    }

    @Override
    public boolean isFailed() {
        return inner.isFailed();
    }

    @Override
    public boolean isCancelled() {
        return inner.isCancelled();
    }

    @Override
    public void onData(StopSignal signal) {
        inner.onData(signal);
    }

    @Override
    public void onClose() {
        inner.onClose();
    }

    @Override
    public String toString() {
        return "Counting " + inner;
    }
}
