package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;

/**
 * A selector of a TCP selector thread: wraps the selector collection source
 * of a socket factory. select waits for ready channels and returns their
 * attachments; a wake-up requested while no select was running is
 * remembered and cleared with {@link #clearWakeup}.
 */
public final class SelectorHandle extends AbstractCollectionSource {
    private final AbstractCollectionSource inner;
    private Stallable executor;
    private boolean wakeupPending;

    public SelectorHandle(SocketFactory factory, AbstractCollectionSource inner) {
        super(factory);
        this.inner = inner;
    }

    /** The component that handles the channels selected here. */
    public void attach(Stallable executor) {
        this.executor = executor;
    }

    public Stallable getExecutor() {
        return executor;
    }

    /** Waits until a channel is ready or a wake-up comes; returns the attachments of the ready channels. */
    public Collection select() throws IOException {
        return inner.collectFrom(0);
    }

    /** Forgets a wake-up that was requested before. */
    public synchronized void clearWakeup() {
        wakeupPending = false;
    }

    /** The wrapped selector source. */
    public AbstractCollectionSource getInner() {
        return inner;
    }

    @Override
    public Collection collectFrom(long deadline) throws IOException {
        return inner.collectFrom(deadline);
    }

    @Override
    public void close() {
        inner.close();
    }

    /** Wakes up a running select. */
    @Override
    public AbstractCollectionSource copyOf() {
        synchronized (this) {
            wakeupPending = true;
        }
        inner.copyOf();
        return this;
    }
}
