/*
 * Produces DSA signatures. Message bytes go to a wrapped hasher, and writeTo turns the finished
 * digest into a signature r, s written as two fixed-width numbers. The constructor checks that q
 * has as many bits as the digest, e.g. a 256-bit q with a 32-byte hash.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;

import prirono.util.ByteWriter;
import prirono.util.OctoBuffer;

public final class DsaSigner extends ReusableHasher2
{
    private final ReusableHasher2 hasher;
	private final DSAParams params;
	private final BigInteger privateKey;
	
	public DsaSigner(DSAParams params,BigInteger privateKey)
	{
		this(CryptoSuite.getPrimary(),params,privateKey);
	}
	
	public DsaSigner(ReusableHasher2 hasher,DSAParams params,BigInteger privateKey)
	{
		this.hasher=hasher;
		this.params=params;
		this.privateKey=privateKey;
		int dbits=params.getQ().bitLength();
		if (dbits != hasher.size()*8)
		{
			Assertions.debugCheck(false,"prirono.crypto.java.DSAsigner.java(DSAsigner.java:25)");
		}
	}

	@Override
	public int size()
	{
		// r and s each take hasher.size() bytes, so a 32-byte hash gives a 64-byte signature.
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
	    BigInteger p=params.getP();
        BigInteger q=params.getQ();
        BigInteger g=params.getG();
        BigInteger bidq=q.subtract(BigInteger.ONE);

        byte[] h=hasher.digest();      // finish hashing data
        BigInteger hashasint=new BigInteger(1,h);
	    
	    BigInteger r;
	    BigInteger s;
        while (true)
        {
            OctoBuffer b=new OctoBuffer(2*hasher.size(),true);
            Random rand=CryptoSuite.getInstance().newRandom();
            // Hashes the private key bytes, then reuses the same array for fresh random bytes, so
            // k depends on the key, on randomness and on the digest.
            byte[] rb=privateKey.toByteArray();
            hasher.update(rb);
            rand.nextBytes(rb);
            hasher.update(rb);
            hasher.update(h);
            hasher.writeTo(b);
            hasher.update(rb);
            hasher.update(h);
            b.fillFrom(hasher);
            hasher.writeTo(b);
            // Reducing mod q-1 and adding one keeps k between 1 and q-1, so it has an inverse mod
            // q.
            BigInteger bigk=new BigInteger(1,b.detachBytes()).mod(bidq).add(BigInteger.ONE);
            BigInteger bigi=bigk.modInverse(q);
            r=g.modPow(bigk,p).mod(q);
            s=privateKey.multiply(r).add(hashasint).multiply(bigi).mod(q);
    
            // A zero r or s is not a valid DSA signature, so a new k is drawn.
            if (!r.equals(BigInteger.ZERO) && !s.equals(BigInteger.ZERO))
                break;
        }
        CurveDecoder.writeFixed(bo,hasher.size(),r);
        CurveDecoder.writeFixed(bo,hasher.size(),s);
	}
    
}
