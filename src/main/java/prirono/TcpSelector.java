package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;
import prirono.collect.util.HashSet2;
import prirono.collect.util.IIterator;

/**
 * The NIO selector of a component's TCP sockets. A select thread
 * ({@link TcpSelectThread}) waits on the selector; when channels are ready
 * it posts this selector to the component, which handles the ready channels
 * ({@link #run}), and waits until that is done before selecting again.
 * A socket is selected for reading while somebody reads it, for writing only
 * while a send could not go out completely (see {@link TcpStreamSocket}).
 * Connect and listen operations are queued in {@link #taskQueue}.
 */
public final class TcpSelector extends SocketProvider implements Runnable, DuplexChannel {
    final TcpSocketFactory owner;
    /** The component the ready channels are handled on. */
    final Stallable executor;
    /** Guards the selector, the pending task and the channels. */
    final Object lock = new Object();
    /** Work to hand to the component after the next wake-up. */
    SelectorTask pendingTask;
    /** The attachments of the channels found ready by the last select. */
    Collection selectedKeys;
    /** Opened by the component once it handled the selected channels. */
    final ReadyGate readyQueue = new ReadyGate();
    /** The channels registered with the selector. */
    final HashSet2 channels = new HashSet2();
    final SelectorFactory selectorFactory;
    final Tasks taskQueue;
    boolean failed;
    private volatile boolean stopped;
    /** True while the component handles the selected channels (the select thread waits meanwhile). */
    private volatile boolean handling;
    private SelectorHandle selector;
    private SelectorHandle activeSelector;
    private final TcpSelectThread thread;

    public TcpSelector(TcpSocketFactory owner, Stallable executor) throws IOException {
        this.owner = owner;
        this.executor = executor;
        // The sockets of the factory belong to the first component that selects for it.
        if (owner.factory.stallable == null) owner.factory.stallable = executor;
        this.selectorFactory = new SelectorFactory(owner.factory);
        this.taskQueue = new Tasks(executor);
        this.thread = new TcpSelectThread(this);
        thread.startThread();
    }

    public Stallable getExecutor() {
        return executor;
    }

    public boolean isRunning() {
        return !failed && !stopped && !executor.isSuccess();
    }

    public String getStatus() {
        return failed ? "failed" : isRunning() ? "running" : "stopped";
    }

    @Override
    public int getCode() {
        return failed ? 40102 : isRunning() ? 10000 : 40001;
    }

    @Override
    public String getMessage() {
        return getStatus();
    }

    @Override
    public Object getData() {
        return failed ? selectorFailure() : null;
    }

    /** True once the selector has stopped. */
    @Override
    public boolean isSuccess() {
        return !isRunning();
    }

    /** True while the selector runs. */
    @Override
    public boolean isFailed() {
        return isRunning();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /** Stops the selector: its selector is closed, which ends the select thread. */
    @Override
    public void onData(StopSignal signal) {
        stopped = true;
        SelectorHandle s;
        synchronized (lock) {
            s = selector;
        }
        if (s != null) s.close();
    }

    @Override
    public void onClose() {
        onData(StopSignal.stopCalled);
    }

    /** Hands the task to the component after waking up the select thread. */
    public void submit(SelectorTask task) {
        SelectorHandle s;
        synchronized (lock) {
            pendingTask = task;
            s = selector;
        }
        if (s != null) s.copyOf();
    }

    /** Handles the ready channels on the component. */
    @Override
    public void run() {
        handling = true;
        try {
            Collection ready = selectedKeys;
            if (ready == null) return;
            IIterator it = ready.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                int ops = 0;
                if (o instanceof SelectionHandler) {
                    ops = ((SelectionHandler) o).getReadyOps();
                    o = ((SelectionHandler) o).getAttachment();
                }
                if (o instanceof SocketBase) {
                    SocketBase s = (SocketBase) o;
                    // a channel that is only writable has nothing to read or accept
                    if (ops != 8) {
                        Runnable h = s.getHandler();
                        if (h != null) h.run();
                        s.notifyReadable();
                        if (s instanceof TcpStreamSocket) ((TcpStreamSocket) s).checkReaders();
                    }
                    if ((ops & 8) != 0 && s instanceof TcpStreamSocket) ((TcpStreamSocket) s).onWritable();
                } else if (o instanceof Runnable) {
                    ((Runnable) o).run();
                }
            }
        } finally {
            handling = false;
            readyQueue.open();
        }
    }

    /**
     * Sets the operations the selector reports for the key. Outside the handling of selected channels
     * the select thread is woken up, so that its select waits for the new operations.
     */
    void setInterest(SelectionHandler key, int ops) {
        key.setInterest(ops);
        SelectorHandle s = selector;
        if (!handling && s != null) s.copyOf();
    }

    @Override
    public TcpSocket create() throws IOException {
        return new NioTcpSocket(owner.factory.createStream(), this);
    }

    @Override
    public TcpSocket open(boolean reuse, EndPoint local) throws IOException {
        return new NioTcpSocket(owner.factory.openStream(reuse, local), this);
    }

    @Override
    public ListeningSocket listen(EndPoint local, boolean reuse) throws IOException {
        ServerChannel channel = owner.factory.openSocket(local, reuse);
        ListeningSocket socket = new ListeningSocket(owner.factory, channel, this);
        if (channel instanceof Selectable) {
            // Accepting is driven by the selector: the key's handler carries the listening socket.
            select((Selectable) channel, socket, 1);
        }
        return socket;
    }

    /** Wraps a connected stream as a socket whose readability the selector reports. */
    SocketHandler register(DataStream stream) throws IOException {
        TcpStreamSocket socket = new TcpStreamSocket(owner.factory, stream, true);
        if (stream instanceof Selectable) {
            SelectionHandler h = select((Selectable) stream, socket, 4);
            if (h != null) {
                socket.setSelection(this, h);
            }
        }
        return socket;
    }

    /**
     * Registers the channel, non-blocking, with the selector for the given operations, the socket as
     * the key's attachment; the select thread is woken up, also when the socket closes. Returns the
     * key, or null if the channel could not be registered.
     */
    private SelectionHandler select(Selectable selectable, SocketBase socket, int ops) throws IOException {
        selectable.setBlocking(false);
        SelectorHandle s = awaitSelector();
        if (s == null) {
            return null;
        }
        SelectionHandler h = selectable.register2(s.getInner());
        if (h != null) {
            h.setAttachment(socket);
            h.setInterest(ops);
            socket.addListener(wakeUp);
        }
        s.copyOf();
        return h;
    }

    /**
     * Run when a registered socket closes: its channel is released (and e.g. a listening port freed)
     * only by the next select, so the select thread is woken up.
     */
    private final Runnable wakeUp = new Runnable() {
        @Override
        public void run() {
            SelectorHandle s = selector;
            if (s != null) s.copyOf();
        }
    };

    /** The selector, once the select thread has opened it (waiting up to two seconds for that). */
    SelectorHandle awaitSelector() {
        synchronized (lock) {
            long end = System.currentTimeMillis() + 2000;
            while (selector == null && isRunning() && System.currentTimeMillis() < end) {
                try {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return selector;
        }
    }

    static SelectorHandle getSelector(TcpSelector s) {
        return s.selector;
    }

    /** Called with the lock held; wakes up those waiting for the selector. */
    static void setSelector(TcpSelector s, SelectorHandle selector) {
        s.selector = selector;
        s.lock.notifyAll();
    }

    static void setActiveSelector(TcpSelector s, SelectorHandle selector) {
        s.activeSelector = selector;
    }

    static SelectorHandle getActiveSelector(TcpSelector s) {
        return s.activeSelector;
    }

    /** The status the select thread ends with when no selector could be opened. */
    static ShutdownReason selectorFailure() {
        return SELECTOR_FAILURE;
    }

    private static final ShutdownReason SELECTOR_FAILURE = ShutdownReasons.reasonWithMessage(40102, "Selector failure");

    @Override
    public String toString() {
        return "TCP selector of " + executor;
    }

    /** Opens selectors on the socket factory. */
    static final class SelectorFactory {
        private final SocketFactory sockets;

        SelectorFactory(SocketFactory sockets) {
            this.sockets = sockets;
        }

        SelectorHandle newSelector() throws IOException {
            return new SelectorHandle(sockets, sockets.openServer());
        }

        @Override
        public String toString() {
            return String.valueOf(sockets);
        }
    }

    /** Lets the select thread wait until the component handled the selected channels. */
    static final class ReadyGate {
        private boolean open;

        synchronized void open() {
            open = true;
            notifyAll();
        }

        /** Waits until opened and closes again. */
        synchronized void drain() {
            while (!open) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            open = false;
        }
    }

    /** Runs the queued socket operations on the component. */
    static final class Tasks {
        private final Stallable executor;

        Tasks(Stallable executor) {
            this.executor = executor;
        }

        /** Starts the operation on the component. */
        void enqueue(final BlockingOperation op) {
            executor.scheduleMT(new Runnable() {
                @Override
                public void run() {
                    op.start();
                }

                @Override
                public String toString() {
                    return "start " + op;
                }
            });
        }
    }
}
