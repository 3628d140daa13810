package prirono;

/**
 * What a crypto suite looks up by algorithm id: a digest, signer or other
 * byte consumer (see ReusableHasher2).
 */
public interface CryptoPrimitive {
}
