/*
 * Collects the bytes fed through the update methods. In writeTo it turns them into an unsigned
 * integer, processes it with RsaCipher and the key, and strips the PKCS#1 padding. When unpadding
 * fails or the result is not 48 bytes, a random 48-byte value is written instead, so a normal
 * return always writes the 48 bytes that size reports.
 */
package prirono;

import java.math.BigInteger;
import java.security.SignatureException;
import prirono.util.BigIntegers;
import prirono.util.ByteWriter;
import prirono.util.OctoBuffer;

public final class RsaPremasterSecret extends ReusableHasher2
{
    private final OctoBuffer buffer = new OctoBuffer();
    private final KeyParams key;
    private final boolean clientVersion;

    public RsaPremasterSecret(KeyParams key) {
        this(key, false);
    }

    public RsaPremasterSecret(KeyParams key, boolean useClientVersion) {
        this.key = key;
        this.clientVersion = useClientVersion;
    }

    @Override
    public int updateRange(byte[] b, int offset, int length)
    {
        return buffer.write(b, offset, length);
    }

    @Override
    public int updateByte(int b)
    {
        return buffer.writeByte(b);
    }

    @Override
    public void writeTo(ByteWriter bb)
    {
        // The signum 1 reads the buffered bytes as a positive big-endian number, even when the
        // first byte has its high bit set.
        BigInteger psm = RsaCipher.process(new BigInteger(1, buffer.detachBytes()), key, clientVersion);
        byte[] res = BigIntegers.toUnsignedBytes(psm);

        byte[] p3 = null;
        try {
            p3 = RsaCipher.unpad(res);
        } catch (SignatureException e) {
            OctoLog.log("Incorrect PKCS#1 padding: " + e.getMessage(), 10, "RSAPMS");
        }
        // on a bad padding or length, continue with a random secret
        if (p3 == null || p3.length != 48)
        {
            p3 = new byte[48];
            CryptoSuite.getInstance().newRandom().nextBytes(p3);
        }
        bb.write(p3);
    }

    @Override
    public int size()
    {
        return 48;
    }

    @Override
    public void reset() {}
}
