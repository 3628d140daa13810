package prirono.util;

/**
 * Bytes read from the front, with one mark to return to. The decompiled names are kept: read2
 * reads one byte (0-255, BufferException at the end), read3 reads into an array (-1 at the end)
 * and isResettable tells whether mark/reset work.
 */
public interface ReadableBytes {
    /** The number of bytes left to read. */
    int available();

    boolean isEmpty();

    /** Reads one byte as 0-255; throws BufferException when none is left. */
    int read2();

    /** Reads up to count bytes into array from offset; returns the number read, or -1 when none is left. */
    int read3(byte[] array, int offset, int count);

    /** Same as {@link #read3(byte[], int, int)}. */
    default int readInto(byte[] array, int offset, int count) {
        return read3(array, offset, count);
    }

    /** Skips up to n bytes; returns the number skipped. */
    long skip(long n);

    void mark();

    void reset();

    boolean isResettable();
}
