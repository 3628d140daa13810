package prirono.util;

/** The full view of an {@link OctoBuffer}: reading, writing, marking and looking into its content. */
public interface BufferView extends WritableBuffer, ReadableBytes {
    /** The view of no bytes. */
    BufferView EMPTY = new OctoBuffer(0);

    boolean isDirect();

    /** Whether nothing at all is held. */
    boolean isEmptyBuffer();

    /** Appends the content to dst without consuming it; returns the count. */
    int drainTo(ByteWriter dst);

    /** Copies the content into dst from off without consuming it; returns the count. */
    int peekInto(byte[] dst, int off);

    /** The 4-byte big-endian int at the given position relative to the read position. */
    int getIntAt(int offset);

    /** The byte at the given position relative to the read position, as 0-255. */
    int unsignedByteAt(int index);

    /** The number of bytes held. */
    int count();

    @Override
    default int available() {
        return getSize();
    }

    @Override
    int readInto(byte[] dst, int off, int len);

    @Override
    default int read2() {
        return readUnsignedByte();
    }

    @Override
    default int read3(byte[] array, int offset, int count) {
        return readInto(array, offset, count);
    }

    @Override
    default boolean isResettable() {
        return true;
    }
}
