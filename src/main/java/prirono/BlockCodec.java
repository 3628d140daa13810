package prirono;

import java.math.BigInteger;

import prirono.util.ByteWriter;

/**
 * Block formatting and modular exponentiation for the RSA-style signature of NumberWriter.
 * The key parameters are, in KeyParams' names: A the modulus, C the public exponent, B the
 * private exponent, D and E the primes, F and G the exponents modulo D-1 and E-1, H the
 * inverse of E modulo D.
 */
public final class BlockCodec {
    private BlockCodec() {
    }

    /**
     * Pads data into a block of the given length: the block type, filler bytes (0xff for
     * type 1, zero otherwise), a zero separator and the data. Returns null when the data does
     * not fit.
     */
    public static byte[] encodePadded(int type, byte[] data, int length) {
        if (data.length + 3 > length) return null;
        byte[] block = new byte[length];
        block[0] = (byte) type;
        int fillEnd = length - data.length - 1;
        for (int i = 1; i < fillEnd; i++) {
            block[i] = type == 1 ? (byte) 0xff : 0;
        }
        block[fillEnd] = 0;
        System.arraycopy(data, 0, block, fillEnd + 1, data.length);
        return block;
    }

    /**
     * Raises value to the private exponent (when usePrivate) or to the public exponent, modulo
     * the modulus. The private operation works with the prime factors (CRT).
     */
    public static BigInteger exponentiate(BigInteger value, KeyParams key, boolean usePrivate) {
        BigInteger modulus = key.getParamA();
        if (!usePrivate) {
            return value.modPow(key.getParamC(), modulus);
        }
        BigInteger p = key.getParamD();
        BigInteger q = key.getParamE();
        BigInteger m1 = value.mod(p).modPow(key.getParamF(), p);
        BigInteger m2 = value.mod(q).modPow(key.getParamG(), q);
        BigInteger h = key.getParamH().multiply(m1.subtract(m2)).mod(p);
        return m2.add(h.multiply(q));
    }

    /** Writes the value big-endian into exactly width bytes. */
    public static void writeFixedWidth(BigInteger value, ByteWriter writer, int width) {
        CurveDecoder.writeFixed(writer, width, value);
    }
}
