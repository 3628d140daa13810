package prirono;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Random;

import prirono.p.ProcessContext;
import prirono.util.CharDecodeException;
import prirono.util.CodecUtil;
import prirono.util.JenkinsHasher;
import prirono.util.WritableBuffer;

/**
 * This class creates the cryptographic primitives used by the program.
 * 
 * This class is a system singleton.
 */
public abstract class CryptoSuite
{
	/**
	 * Returns the system singleton for this class. Use these methods
	 * to create primitives.
	 */
	public static CryptoSuite getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Returns a new, non-crypographic random number generator. The shared
	 * seed generator seeds itself when it is first used.
	 */
	public final Random newRandom()
	{
		synchronized (lock)
		{
			if ( random == null )
			{
				JenkinsHasher h = new JenkinsHasher();
				h.putLong(CodecUtil.random.nextLong());
				h.putLong(System.currentTimeMillis());
				h.putLong( ProcessContext.current().getFreeMemory() );
				h.putLong( ProcessContext.current().getTotalMemory() );
				h.putLong( ProcessContext.current().getMaxMemory() );
				random = new Random(h.getHashLong());
			}
			return new Random(random.nextLong());
		}
	}

	/**
	 * Creates a primitive based on the given data.
	 * 
	 * @param algorithm The algorithm code.
	 * @param rest Additional primitive-specific encoding data.
	 * @return An instance of a suitable class.
	 */
	protected abstract CryptoPrimitive lookup(short algorithm, WritableBuffer rest) 
	throws CharDecodeException, NoSuchAlgorithmException, KeyException, NoSuchProviderException;
	                                  

	static public ReusableHasher getPrimary()
	{
		try {
			return (ReusableHasher)getInstance().lookup((short) 276, null);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException( e );
		} catch (CharDecodeException e) {
			throw new RuntimeException( e );
		}
	}
	
	private static Random random;
	private static final WaitMonitor lock = WaitMonitor.create("OctokeyRandom");
	
	public static ReusableHasher getSecondary()
	{
		try {
			return (ReusableHasher)getInstance().lookup((short) 12294, null);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException( e );
		} catch (CharDecodeException e) {
			throw new RuntimeException( e );
		}
	}
	
	protected static void checkExtraByte(WritableBuffer x, byte e) throws CharDecodeException
	{
		if (x == null)
			return;
		byte b = x.readByte(); 
		if (b !=e)
			throw new CharDecodeException("Wrong extra byte " + Integer.toHexString( b & 0xFF ) + "; expected " + Integer.toHexString( e & 0xFF ));
	}

	private static final CryptoSuite INSTANCE = new CurveDecoder();
}
