package prirono.util;

/** Something that holds a fixed number of bytes and can hand them over (as a finished digest does). */
public interface ByteSource {
    /** The number of bytes held. */
    int getLength();

    /** Copies the bytes into dst from offset, which has room for getLength() of them; returns the count. */
    int copyTo(byte[] dst, int offset);

    /** Appends the bytes to out; returns the count. */
    default int writeTo(OctoBuffer out) {
        byte[] bytes = new byte[getLength()];
        int n = copyTo(bytes, 0);
        return out.write(bytes, 0, n);
    }
}
