/*
 * Declares a byte stream that reads, writes, flushes and exchanges a header end point. The default
 * stop-signal and close callbacks both call markDone, which closes the stream and logs an
 * IOException from close instead of rethrowing it.
 */
package prirono;

import java.io.IOException;
import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public interface DataStream extends BaseStream, Handler2 {
    int readInto(OctoBuffer b, int size) throws IOException;

    int readFrom(WritableBuffer target) throws IOException;

    EndPoint getHeader();

    boolean writeHeader(EndPoint http) throws IOException;

    void flush() throws IOException;

    boolean isOpen() throws IOException;

    EndPoint getLocalAddress();

    default EndPoint localAddress() {
        return getLocalAddress();
    }

    /** The stream is no longer used by its owner: it is closed. */
    default void markDone() {
        try {
            close();
        } catch (IOException e) {
            Log2.log(e, "Cannot close " + this, 15, "socksys");
        }
    }

    /** A stop request ends the stream. */
    @Override
    default void onData(StopSignal signal) {
        markDone();
    }

    @Override
    default void onClose() {
        markDone();
    }
}
