/*
 * Wraps a hasher together with DSA parameters and a public key. Data updates and reset go straight
 * to the wrapped hasher, and size() reports room for two digest-sized numbers, r and s.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import prirono.util.ByteWriter;

public final class DsaVerifier extends ReusableHasher2
{
    private final ReusableHasher2 hasher;
    private final DSAParams params;
    private final BigInteger publicKey;
        
    public DsaVerifier(DSAParams params,BigInteger publicKey)
    {
        this(CryptoSuite.getPrimary(),params,publicKey);
    }
        
    public DsaVerifier(ReusableHasher2 hasher,DSAParams params,BigInteger publicKey)
    {
        this.hasher=hasher;
        this.params=params;
        this.publicKey=publicKey;
        // q must have as many bits as the digest, e.g. 160 bits for a 20-byte hash; a mismatch
        // only trips a debug check.
        int dbits=params.getQ().bitLength();
        if (dbits != hasher.size()*8)
        {
            Assertions.debugCheck(false,"prirono.crypto.java.DSAverifier.java(DSAverifier.java:23)");
        }
    }

    @Override
    public int size()
    {
        return hasher.size()*2;
    }

    @Override
    public void reset()
    {
        hasher.reset();
    }
    
    @Override
    public int updateByte(int a)
    {
        return hasher.updateByte(a);
    }

    @Override
    public int updateRange(byte[] b,int offset,int len)
    {
        return hasher.updateRange(b,offset,len);
    }

    @Override
    public void writeTo(ByteWriter bo)
    {
        throw new OctoRuntimeException();
    }
}
