package prirono.util;

import java.io.InputStream;

/**
 * A growing ring byte buffer (implemented by {@link OctoBuffer}): written at the end, read and
 * consumed from the front. Reads throw {@link BufferException} when too few bytes are held. The
 * callers use several names for one operation; the short names forward to the OctoBuffer ones.
 */
public interface WritableBuffer extends ByteView, ByteWriter {

    byte readByte();

    int readUnsignedByte();

    int readUnsignedShort();

    short readShort2();

    int readInt3();

    int readMediumInt2();

    /** Reads n bytes. */
    byte[] readBytes2(int n);

    /** Reads n bytes as UTF-8 text. */
    String readString(int n);

    /** Reads a zero-terminated UTF-8 string. */
    String readZeroString();

    /** Moves up to len bytes into dst from off; returns the number moved, or -1 when empty. */
    int readInto(byte[] dst, int off, int len);

    /** Skips up to n bytes; returns the number skipped. */
    long skip(long n);

    /** The position of the pattern from pos on (relative to the read position), or -1. */
    int indexOf(byte[] pattern, int pos);

    /** The byte at the given position relative to the read position. */
    byte byteAt(int index);

    /** The index in the backing array where the next byte is written. */
    int getWriteIndex();

    /** An input stream reading (and consuming) this buffer. */
    ByteSourceInputStream cursor();

    /** The content up to length bytes, as a view that shares the backing array. */
    WritableBuffer subBuffer(int length);

    int capacity();

    /** The number of bytes held (still to be read or written out). */
    default int available() {
        return getSize();
    }

    /** A view of at most count bytes of the content (see {@link #subBuffer(int)}); nothing is consumed. */
    default WritableBuffer limit(int count) {
        return subBuffer(count);
    }

    /** Same as {@link #readInt3()}. */
    default int readInt() {
        return readInt3();
    }

    /** Same as {@link #readShort2()}. */
    default short readShort() {
        return readShort2();
    }

    /** Same as {@link #readBytes2(int)}. */
    default byte[] readBytes(int n) {
        return readBytes2(n);
    }

    /** Same as {@link #readBytes2(int)}. */
    default byte[] take(int n) {
        return readBytes2(n);
    }

    /** Reads all bytes held as UTF-8 text. */
    default String readString() {
        return readString(getSize());
    }

    /** Same as {@link #indexOf(byte[], int)}. */
    default int find(byte[] pattern, int pos) {
        return indexOf(pattern, pos);
    }

    /** Same as {@link #cursor()}. */
    default BufferedByteInputStream getInputStream() {
        return cursor();
    }

    /** Same as {@link #cursor()}. */
    default InputStream openInputStream() {
        return cursor();
    }

    /** The number of bytes held (still to be written out). */
    default int q() {
        return getSize();
    }

    /** Same as {@link #getReadIndex()}. */
    default int offset() {
        return getReadIndex();
    }

    /** The number of bytes held in one run from the read index (the first part when wrapped). */
    default int length() {
        return isWrapped() ? array().length - getReadIndex() : getSize();
    }

    /** The number of bytes held at the start of the backing array when the content wraps. */
    default int wrapLength() {
        return isWrapped() ? getWriteIndex() : 0;
    }

    /** Whether the backing array is full, so that a further write would have to grow it. */
    default boolean isFull() {
        return getSize() >= capacity();
    }
}
