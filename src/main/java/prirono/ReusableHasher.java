package prirono;

import prirono.util.ByteSource;
import prirono.util.ByteWriter;

/**
 * A hasher that computes its digest into an internal buffer.
 */

public abstract class ReusableHasher extends ReusableHasher2 implements ByteSource {

    protected final int bufferSize;
    protected final int digestSize;
    protected byte[] buffer;

    @Override
    public abstract int digest(byte[] buffer, int index);

    @Override
    public final int writeDigest(ByteWriter to) {
        digest(buffer, 0);
        return to.write(buffer, 0, digestSize);
    }

    /** Like writeDigest, but hands over this hasher when the buffer is exactly the digest size. */
    @Override
    public final void writeDigestTo(ByteWriter to) {
        if (digestSize == bufferSize) {
            to.write(this);
        } else {
            writeDigest(to);
        }
    }
    
    @Override
    public int size() {
        return digestSize;
    }

    /** As a byte source, a hasher holds its digest. */
    @Override
    public int getLength() {
        return digestSize;
    }

    @Override
    public int copyTo(byte[] dst, int offset) {
        return digest(dst, offset);
    }

    /** Appends the digest to the buffer; returns its size. */
    @Override
    public int writeTo(prirono.util.OctoBuffer out) {
        return writeDigest(out);
    }

    /** The result of a hasher is its digest. */
    @Override
    public void writeTo(ByteWriter to) {
        writeDigest(to);
    }

    protected ReusableHasher(int bufferSize, int digestSize) {
        this.bufferSize = bufferSize;
        this.digestSize = digestSize;
        if (digestSize <= 0) { Assertions.check(false, "prirono.crypto.ReusableHasher.java(ReusableHasher.java:18)"); }
        if (bufferSize < digestSize) { Assertions.check(false, bufferSize + " < " + digestSize); }
        buffer = new byte[Math.max(bufferSize, digestSize * 2)];
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    @Override
    public final int getDigestSize() {
        return digestSize;

    }

}
