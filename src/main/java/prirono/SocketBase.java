package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

/**
 * Common part of the sockets of a socket factory: the wrapped channel (a
 * stream or a server channel), the
 * close reason, status flags, the registered handlers and listeners.
 * A socket is active until it is closed; closing records the reason, closes
 * the channel and runs the close listeners once.
 */
public abstract class SocketBase {
    private final SocketFactory owner;
    private final Object stream;
    /** The reason this socket was closed with, null while it is open. */
    protected ShutdownReason closeReason;
    /** The registration of a pending write, cancelled when the socket moves. */
    protected Cancellable pendingWrite;
    private int flags;
    private String lastOperation;
    private int mode;
    private Runnable handler;
    private WriteHandler writeHandler;
    private CompletionCallback completionCallback;
    private ReadCallback reader;
    private final java.util.ArrayList<ReadHandler> readHandlers = new java.util.ArrayList<>();
    private final java.util.ArrayList<Runnable> closeListeners = new java.util.ArrayList<>();

    protected SocketBase(SocketFactory factory, Object channel) {
        this.owner = factory;
        this.stream = channel;
        if (factory != null) {
            synchronized (factory.lock) {
                factory.sockets.add(this);
            }
        }
    }

    /** Records the operation last done on this socket, for diagnostics. */
    protected final void markComponent(String operation) {
        lastOperation = operation;
    }

    public final String lastOperation() {
        return lastOperation;
    }

    protected final void addFlag(int flag) {
        flags |= flag;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /** Forgets the registration of this socket with its current component. */
    protected void detach() {
        pendingWrite = null;
        handler = null;
    }

    public boolean isActive() {
        return closeReason == null;
    }

    public boolean isOpen() {
        return closeReason == null;
    }

    /** Closes this socket with the given reason; later calls do nothing. */
    public void closeWith(ShutdownReason reason) {
        Runnable[] listeners;
        synchronized (this) {
            if (closeReason != null) return;
            closeReason = reason == null ? CloseReason.CLOSED : reason;
            listeners = closeListeners.toArray(new Runnable[0]);
            closeListeners.clear();
        }
        if (owner != null) {
            synchronized (owner.lock) {
                owner.sockets.remove(this);
            }
        }
        if (pendingWrite != null) {
            pendingWrite.cancel();
            pendingWrite = null;
        }
        try {
            if (stream instanceof BaseStream) ((BaseStream) stream).close();
            else if (stream instanceof ServerChannel) ((ServerChannel) stream).close();
        } catch (IOException e) {
            Log2.log(e, "When closing " + this, 138, "socksys");
        }
        if (writeHandler != null) writeHandler.dispose();
        for (Runnable r : listeners) r.run();
    }

    /** Closes with the given reason, a shutdown reason or a status code. */
    public void close(Object reason) {
        if (reason instanceof ShutdownReason) {
            closeWith((ShutdownReason) reason);
        } else if (reason instanceof Integer) {
            closeWith(ShutdownReasons.reasonFor(((Integer) reason).intValue()));
        } else {
            closeWith(reason == null ? CloseReason.CLOSED : ShutdownReasons.reasonWithMessage(40001, String.valueOf(reason)));
        }
    }

    public void closeNow() {
        closeWith(CloseReason.CLOSED);
    }

    public void abortWith(ShutdownReason reason) {
        closeWith(reason);
    }

    public void shutdownOutput() {
        closeNow();
    }

    public void onClose() {
        closeWith(CloseReason.CLOSED);
    }

    public final ShutdownReason closedReason() {
        return closeReason;
    }

    public void setWriteHandler(WriteHandler handler) {
        WriteHandler old = writeHandler;
        writeHandler = handler;
        if (old != null && old != handler) old.dispose();
    }

    public final WriteHandler getWriteHandler() {
        return writeHandler;
    }

    public void setCompletionCallback(CompletionCallback callback) {
        completionCallback = callback;
    }

    /** Tells the completion callback that a write completed. */
    protected final void complete() {
        CompletionCallback c = completionCallback;
        if (c != null) c.onComplete();
    }

    public void setReader(ReadCallback reader) {
        this.reader = reader;
        onReadersChanged();
    }

    /** Tells the reader and the read handlers that data can be read. */
    public void notifyReadable() {
        if (reader != null) reader.readAvailable();
        ReadHandler[] handlers;
        synchronized (this) {
            handlers = readHandlers.toArray(new ReadHandler[0]);
        }
        for (ReadHandler h : handlers) h.onReadable();
    }

    public synchronized void addReadHandler(ReadHandler handler) {
        readHandlers.add(handler);
        onReadersChanged();
    }

    public synchronized void removeReadHandler(ReadHandler handler) {
        readHandlers.remove(handler);
    }

    public void unsetReadHandler(ReadHandler handler) {
        removeReadHandler(handler);
    }

    /** The component of the socket's factory. */
    public Stallable getContext() {
        return owner == null ? null : owner.stallable;
    }

    public synchronized boolean hasReadHandler() {
        return !readHandlers.isEmpty() || reader != null;
    }

    /** Runs the listener when this socket is closed, at once if it is closed already. */
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (closeReason == null) {
                closeListeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public void addCompletionHandler(Runnable handler) {
        addListener(handler);
    }

    /** Sets the task run when a connection can be accepted. */
    public void setHandler(Runnable handler) {
        this.handler = handler;
        onReadersChanged();
    }

    /** Called when a reader, read handler or handler was set: a socket may need to be told of readability again. */
    protected void onReadersChanged() {
    }

    public void removeHandler(Runnable handler) {
        if (this.handler == handler) this.handler = null;
    }

    public final Runnable getHandler() {
        return handler;
    }

    /** Sets the selection mode: 0 idle, 1 accepting or reading. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    public int getMss() {
        return 536;
    }

    public String describe() {
        return toString();
    }

    public int readFrom(WritableBuffer buffer) {
        return ((SocketHandler) this).read(buffer);
    }

    public int write(WritableBuffer buffer) {
        return readFrom(buffer);
    }

    public int readInto(OctoBuffer buffer, int count) {
        return ((SocketHandler) this).write(buffer, count);
    }

    // The socket as a connectable pipe and as a channel (see SocketHandler).

    /** Sockets have no priorities: every socket has the normal priority 0. */
    public int getPriority(WritableBuffer buf) {
        return 0;
    }

    public int setPriority(WritableBuffer buf, int level) {
        return 0;
    }

    public void addListener(WriteHandler handler) {
        setWriteHandler(handler);
    }

    public void removeListener(WriteHandler handler) {
        if (writeHandler == handler) writeHandler = null;
    }

    public void requestWrite(WriteHandler handler) {
        setWriteHandler(handler);
    }

    public void cancelWrite(WriteHandler handler) {
        if (handler == null || writeHandler == handler) writeHandler = null;
    }

    /** Sends as much of the buffer as the socket takes. */
    public int writeAll(WritableBuffer src) {
        return readFrom(src);
    }

    /** Sends at most maxBytes of the buffer. */
    public int writeBody(WritableBuffer src, int maxBytes) {
        return ((SocketHandler) this).read(src, maxBytes);
    }

    /** Tells the completion callback that the pending writes may go on. */
    public void drainWrites() {
        complete();
    }

    /** Ends the output after what was written. */
    public void finish() {
        shutdownOutput();
    }

    /** Sockets take up to 64 KB at once. */
    public int getBufferLimit() {
        return 65536;
    }

    /** Nothing is buffered in the socket itself. */
    public int size() {
        return 0;
    }

    public void close() {
        closeWith(CloseReason.CLOSED);
    }

    /** Drops the connection at once. */
    public void reset() {
        abortWith(ShutdownReasons.reasonWithMessage(40102, "Connection reset"));
    }

    /** Runs the task when the socket is closed. */
    public boolean submit(Runnable task) {
        addListener(task);
        return closeReason == null;
    }

    public synchronized boolean submitLater(Runnable task) {
        return closeListeners.remove(task);
    }

    public boolean isDone() {
        return closeReason != null;
    }

    public int getCode() {
        ShutdownReason r = closeReason;
        return r == null ? 10000 : r.getCode();
    }

    public String getMessage() {
        ShutdownReason r = closeReason;
        return r == null ? "open" : String.valueOf(r.getPayload());
    }

    public Object getData() {
        return closeReason;
    }

    /** True once the socket is closed. */
    public boolean isSuccess() {
        return closeReason != null;
    }

    /** True while the socket is open. */
    public boolean isFailed() {
        return closeReason == null;
    }

    public boolean isCancelled() {
        return false;
    }

    /** A stop signal closes the socket with the signal as reason. */
    public void onData(StopSignal signal) {
        closeWith(signal);
    }

    public final SocketFactory getFactory() {
        return owner;
    }
}
