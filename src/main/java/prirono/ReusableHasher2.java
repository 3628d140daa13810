package prirono;

import prirono.util.ByteWriter;
import prirono.util.OctoBuffer;

/**
 * Base of resettable byte consumers that produce a result of a fixed size:
 * digests, signers, encrypted secrets. Bytes are fed with update, updateByte
 * and updateRange; writeTo writes the result; reset starts over.
 */
public abstract class ReusableHasher2 implements CryptoPrimitive, prirono.util.ByteVisitor {
    /** The size of the result in bytes. */
    public abstract int size();

    /** Forgets all bytes fed so far. */
    public abstract void reset();

    public abstract int updateByte(int b);

    /** Feeds the bytes of the range; by default one by one. */
    public int updateRange(byte[] b, int offset, int length) {
        for (int i = 0; i < length; i++) updateByte(b[offset + i]);
        return length;
    }

    /** Writes the result for the bytes fed so far. */
    public abstract void writeTo(ByteWriter out);

    public int update(byte[] b) {
        return updateRange(b, 0, b.length);
    }

    public int update(byte[] b, int offset, int length) {
        return updateRange(b, offset, length);
    }

    /** Writes the result; returns its size. */
    @Override
    public int accept(ByteWriter out) {
        writeTo(out);
        return size();
    }

    public int getDigestSize() {
        return size();
    }

    /** The result as a new array. */
    public byte[] digest() {
        OctoBuffer out = new OctoBuffer(size());
        writeTo(out);
        return out.detachBytes();
    }

    /** Writes the result into the array at the index; returns its length. */
    public int digest(byte[] out, int index) {
        byte[] d = digest();
        System.arraycopy(d, 0, out, index, d.length);
        return d.length;
    }

    public int writeDigest(byte[] out, int index) {
        return digest(out, index);
    }

    public int writeDigest(ByteWriter to) {
        byte[] d = digest();
        to.write(d, 0, d.length);
        return d.length;
    }

    public void writeDigestTo(ByteWriter to) {
        writeDigest(to);
    }
}
