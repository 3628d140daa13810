/*
 * Builds a ReusableHasher2 from a short type code and the bytes that follow it in a buffer. Each
 * known code reads a fixed number of bytes, turns them into unsigned BigIntegers and wraps them in
 * a signer, verifier or other hasher; two codes instead check one extra byte and build a digest.
 * Unknown codes yield null. writeFixed goes the other way and writes a BigInteger into a
 * fixed-width field.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import prirono.util.BufferException;
import prirono.util.ByteWriter;
import prirono.util.CharDecodeException;
import prirono.util.WritableBuffer;

public final class CurveDecoder extends CryptoSuite {
    @Override
    protected ReusableHasher2 lookup(final short type, final WritableBuffer buffer) throws CharDecodeException {
        // Bytes consumed per code: 20 or 64 with the 512 parameters, 20 or 128 with the 1024
        // parameters, 1796 for readDsaKey and readCurveKey, and 260 for readEllipticKey.
        switch (type) {
            case 276: {
                checkExtraByte(buffer, (byte)-46);
                return new Sha1Impl();
            }
            case 12294: {
                checkExtraByte(buffer, (byte)68);
                return new AltDigest();
            }
            case -31467: {
                return makeDsaPrivateKey(buffer.readBytes(20), DsaParameters.PARAMS_512);
            }
            case -31448: {
                return makeDsaKey(buffer.readBytes(64), DsaParameters.PARAMS_512);
            }
            case -30699: {
                return makeDsaPrivateKey(buffer.readBytes(20), DsaParameters.PARAMS_1024);
            }
            case -30680: {
                return makeDsaKey(buffer.readBytes(128), DsaParameters.PARAMS_1024);
            }
            case -30142: {
                return readDsaKey(buffer);
            }
            case -30079: {
                return readEllipticKey(buffer);
            }
            case -16080: {
                return readCurveKey(buffer);
            }
            default: {
                return null;
            }
        }
    }
    private static ReusableHasher2 makeDsaPrivateKey(final byte[] value, final DSAParams keyParams) {
        // The signum 1 makes the bytes a non-negative magnitude, so a single byte 0xFF becomes 255
        // rather than -1.
        return new DsaSigner(keyParams, new BigInteger(1, value));
    }
    private static ReusableHasher2 makeDsaKey(final byte[] value, final DSAParams params) {
        return new DsaVerifier(params, new BigInteger(1, value));
    }
    
    private ReusableHasher2 readDsaKey(final WritableBuffer buffer) throws BufferException {
        return new NumberWriter(new Sha1Impl(), readDomainParams(buffer));
    }
    
    private static ReusableHasher2 readCurveKey(final WritableBuffer buffer) throws BufferException {
        return new RsaPremasterSecret(readDomainParams(buffer));
    }
    
    /**
     * Reads 1796 bytes in fixed order: one 256-byte number, one 4-byte number, then six 256-byte
     * numbers, passed to KeyParams in that order.
     */
    private static KeyParams readDomainParams(final WritableBuffer buffer) throws BufferException {
        final BigInteger first = new BigInteger(1, buffer.readBytes(256));
        final BigInteger second = new BigInteger(1, buffer.readBytes(4));
        final BigInteger third = new BigInteger(1, buffer.readBytes(256));
        final BigInteger fourth = new BigInteger(1, buffer.readBytes(256));
        final BigInteger fifth = new BigInteger(1, buffer.readBytes(256));
        final BigInteger sixth = new BigInteger(1, buffer.readBytes(256));
        final BigInteger seventh = new BigInteger(1, buffer.readBytes(256));
        final BigInteger eighth = new BigInteger(1, buffer.readBytes(256));
        return new KeyParams(first, second, third, fourth, fifth, sixth, seventh, eighth);
    }
    
    private static ReusableHasher2 readEllipticKey(final WritableBuffer buffer) throws BufferException {
        final BigInteger modulus = new BigInteger(1, buffer.readBytes(256));
        final BigInteger exponent = new BigInteger(1, buffer.readBytes(4));
        return new UnsupportedStream(new Sha1Impl(), new BigIntegerPair(modulus, exponent));
    }
    
    // Writes the value big-endian into exactly 'length' bytes, padding with leading zeros.
    static void writeFixed(final ByteWriter writer, final int length, final BigInteger value) {
        // toByteArray may add a leading zero sign byte: 255 gives 00 FF, two bytes for a one-byte
        // value.
        byte[] bytes = value.toByteArray();
        int remaining = length;
        for (; remaining > bytes.length; --remaining) {
            writer.writeByte(0);
        }
        // Copies only the last remaining bytes, so a sign byte that does not fit is dropped: 255
        // with length 1 writes FF, and with length 4 writes 00 00 00 FF. Expects a non-negative
        // value that fits in length bytes.
        writer.write(bytes, bytes.length - remaining, remaining);
    }
}
