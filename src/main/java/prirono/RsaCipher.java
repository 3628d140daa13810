package prirono;

import java.math.BigInteger;
import java.security.SignatureException;

/**
 * RSA encryption and decryption of premaster secrets: the modular
 * exponentiation and the removal of the PKCS#1 block padding.
 */
public final class RsaCipher {
    private RsaCipher() {
    }

    /**
     * Raises the value to the private exponent (usePrivate) or the public
     * exponent of the key, modulo its modulus.
     */
    public static BigInteger process(BigInteger value, KeyParams key, boolean usePrivate) {
        return BlockCodec.exponentiate(value, key, usePrivate);
    }

    /**
     * Removes the PKCS#1 padding of a decrypted block: an optional leading
     * zero, the block type (1 or 2), at least eight filler bytes (0xff for
     * type 1, non-zero for type 2), a zero separator and the data.
     */
    public static byte[] unpad(byte[] block) throws SignatureException {
        int i = 0;
        if (block.length > 0 && block[0] == 0) i++;
        if (i >= block.length) throw new SignatureException("Empty block");
        int type = block[i++] & 0xff;
        if (type != 1 && type != 2) throw new SignatureException("Unknown block type " + type);
        int start = i;
        while (i < block.length && block[i] != 0) {
            if (type == 1 && (block[i] & 0xff) != 0xff) throw new SignatureException("Bad filler byte");
            i++;
        }
        if (i >= block.length) throw new SignatureException("No separator");
        if (i - start < 8) throw new SignatureException("Padding too short");
        i++;
        byte[] data = new byte[block.length - i];
        System.arraycopy(block, i, data, 0, data.length);
        return data;
    }
}
