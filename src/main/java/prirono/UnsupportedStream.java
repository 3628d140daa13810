/*
 * Hasher wrapper whose size is the byte length of the key's first integer; updates and reset go to
 * the inner hasher. writeTo always throws OctoRuntimeException, so no output is ever produced.
 */
package prirono;

public final class UnsupportedStream extends ReusableHasher2 {

    private final ReusableHasher2 inner;
    private BigIntegerPair key;

    public UnsupportedStream(ReusableHasher2 hasher, prirono.BigIntegerPair key) {
        this.inner = hasher;
        this.key = key;
    }

    @Override
    public int size() {
        return prirono.util.BigIntegers.ceilDiv(this.key.getFirst().bitLength(), 8);
    }

    @Override
    public void reset() {
        this.inner.reset();
    }

    @Override
    public void writeTo(prirono.util.ByteWriter w) {
        throw new prirono.OctoRuntimeException();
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
