/*
 * Wraps another hasher and turns its digest into a fixed-width number using a key. Updates and
 * reset go straight to the inner hasher. writeTo pads the digest, exponentiates it through
 * BlockCodec with the key and writes exactly size() bytes.
 */
package prirono;

import java.math.BigInteger;

public final class NumberWriter extends ReusableHasher2 {

    private final ReusableHasher2 inner;
    private final KeyParams key;
    private final boolean signed;

    public NumberWriter(ReusableHasher2 hasher, KeyParams key) {
        this(hasher, key, false);
    }

    public NumberWriter(ReusableHasher2 hasher, KeyParams key, boolean signed) {
        this.inner = hasher;
        this.key = key;
        this.signed = signed;
    }

    @Override
    public void reset() {
        this.inner.reset();
    }

    @Override
    public int size() {
        // The byte length of key parameter A, rounded up: a 2048-bit value gives 256 and a
        // 2049-bit value gives 257.
        return prirono.util.BigIntegers.ceilDiv(this.key.getParamA().bitLength(), 8);
    }

    @Override
    public void writeTo(prirono.util.ByteWriter w) {
        byte[] digest = this.inner.digest();
        byte[] encoded = BlockCodec.encodePadded(1, digest, size() - 1);
        // When padding gives null, nothing is written.
        if (encoded == null) return;
        BigInteger b = new BigInteger(1, encoded);
        BigInteger i = BlockCodec.exponentiate(b, key, signed);
        BlockCodec.writeFixedWidth(i, w, size());
    }

    @Override
    public int updateByte(int b) {
        return this.inner.updateByte(b);
    }

    @Override
    public int updateRange(byte[] buf, int offset, int limit) {
        return this.inner.updateRange(buf, offset, limit);
    }

}
