package prirono;

import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

/**
 * A connected socket as seen by the protocol code: reading and writing
 * buffers, read and write handlers, the addresses of both ends, closing.
 * It is a connectable pipe and a channel whose status is its close reason.
 */
public interface SocketHandler extends Connectable, DuplexChannel {
    /**
     * Moves this socket to the given component and hands it with the buffer
     * to the handler there. Returns false if the socket is closed or the target
     * is shut down.
     */
    boolean handle(Stallable target, OctoBuffer buffer, Handler3 handler);

    /** Reads available bytes into the buffer; returns the count, -1 at end of stream. */
    int read(WritableBuffer buffer);

    /** Reads at most count bytes into the buffer. */
    int read(WritableBuffer buffer, int count);

    /** Writes the buffer's bytes; returns the count written. */
    int write(OctoBuffer buffer);

    /** Writes at most count bytes of the buffer. */
    int write(OctoBuffer buffer, int count);

    int readFrom(WritableBuffer buffer);

    /** Sends the buffer's bytes like {@link #readFrom}; returns the count. */
    int write(WritableBuffer buffer);

    int readInto(OctoBuffer buffer, int count);

    /** The local end. */
    Address getReceiver();

    /** The remote end. */
    Address getSender();

    /** Maximum segment size for writes. */
    int getMss();

    boolean isOpen();

    String describe();

    /** Closes the socket after flushing what is written. */
    void closeNow();

    void abortWith(ShutdownReason reason);

    void shutdownOutput();

    void onClose();

    void setWriteHandler(WriteHandler handler);

    void setReader(ReadCallback reader);

    void addReadHandler(ReadHandler handler);

    void removeReadHandler(ReadHandler handler);

    /** Removes the read handler like {@link #removeReadHandler}. */
    void unsetReadHandler(ReadHandler handler);

    /** The component the socket runs on. */
    Stallable getContext();

    boolean hasReadHandler();

    /** Runs the listener once the socket is closed. */
    void addListener(Runnable listener);

    void addCompletionHandler(Runnable handler);
}
