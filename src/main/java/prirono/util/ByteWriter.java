package prirono.util;

/** A sink of bytes. */
public interface ByteWriter {
    /** Appends count bytes of the array from offset; returns the number written. */
    int write(byte[] bytes, int offset, int count);

    /** Appends one byte (the low 8 bits); returns the number written. */
    int writeByte(int b);

    /** Appends the whole array. */
    default int write(byte[] bytes) {
        return write(bytes, 0, bytes.length);
    }

    /** Same as {@link #write(byte[])}. */
    default int writeBytes(byte[] bytes) {
        return write(bytes, 0, bytes.length);
    }

    /** Appends the bytes the source holds. */
    default int write(ByteSource source) {
        byte[] bytes = new byte[source.getLength()];
        int n = source.copyTo(bytes, 0);
        return write(bytes, 0, n);
    }
}
