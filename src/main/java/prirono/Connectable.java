/*
 * A Handle whose priority is read and set through a WritableBuffer, with WriteHandler listeners
 * and close, reset and size operations.
 */
package prirono;

import prirono.util.WritableBuffer;

public interface Connectable extends Handle {

    int getPriority(WritableBuffer buf);

    int setPriority(WritableBuffer buf, int newlevel);

    void addListener(WriteHandler h);

    void removeListener(WriteHandler h);

    @Override
    void close();

    void reset();

    int size();

    /** Asks the handler to be called when data can be written. */
    void requestWrite(WriteHandler handler);

    /** Withdraws a request made with requestWrite (any handler when null). */
    void cancelWrite(WriteHandler handler);

    /** Writes as much of the buffer as possible; returns the number of bytes taken. */
    int writeAll(WritableBuffer src);

    /** Writes at most maxBytes of the buffer; returns the number of bytes taken. */
    int writeBody(WritableBuffer src, int maxBytes);

    /** Lets the pending writer write until it has nothing more or the output is full. */
    void drainWrites();

    /** Ends the output after what has been written. */
    void finish();

    /** How many bytes a writer may hand over at once. */
    int getBufferLimit();

    default void setWriteHandler(WriteHandler handler) {
        requestWrite(handler);
    }

    default void unsetWriteHandler(WriteHandler handler) {
        cancelWrite(handler);
    }

    default int write(prirono.util.OctoBuffer buffer) {
        return writeAll(buffer);
    }

    default void shutdownOutput() {
        finish();
    }

    /** Reads into the target; output-only channels have nothing to read. */
    default int readFrom(WritableBuffer target) {
        return 0;
    }

    /** Output-only channels are running from construction. */
    default void start() {
    }

    /** The component whose thread runs this channel. */
    default Stallable getOwner() {
        return getContext();
    }

    default Stallable context() {
        return getContext();
    }

    default Stallable getExecutor() {
        return getContext();
    }
}
