package prirono.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes a {@link StreamCharDecoder} decodes: reads one byte at a time from a stream, looking
 * one byte ahead so that the end can be told before reading.
 */
public final class ByteInput {
    private final InputStream in;
    private int next = -2; // -2: not looked at yet; -1: end of input

    public ByteInput(InputStream in) {
        this.in = in;
    }

    private int peek() {
        if (next == -2) {
            try {
                next = in.read();
            } catch (IOException e) {
                throw new BufferException("Cannot read input: " + e.getMessage());
            }
        }
        return next;
    }

    /** Whether all bytes have been read. */
    public boolean atEnd() {
        return peek() < 0;
    }

    /** Reads the next byte as 0-255; throws BufferException at the end. */
    public int readByte() {
        int b = peek();
        if (b < 0) throw new BufferException("End of input");
        next = -2;
        return b;
    }

    /** Same as {@link #readByte()}. */
    public int readUnsignedByte() {
        return readByte();
    }
}
