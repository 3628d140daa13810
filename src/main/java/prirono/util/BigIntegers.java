package prirono.util;

import java.math.BigInteger;
import java.util.Random;

public final class BigIntegers
{
  private static final BigInteger ZERO = BigInteger.valueOf(0);

  public static BigInteger randomBetween(final BigInteger min, final BigInteger max, final Random random)
  {
    int comparisonResult=min.compareTo(max);
	  if (comparisonResult>=0)
    {
      if (comparisonResult>0) throw new IllegalArgumentException("min > max");
      return min;
    }
	  if(min.signum()<0 || min.bitLength()>(max.bitLength()/2)) {
		  return randomBetween(ZERO, max.subtract(min), random).add(min);
	  }

    //	Generate random number between (min..max), using rejection sampling
    for (int i=0; i<1000; i++) {
      final BigInteger r = new BigInteger(max.bitLength(), random);
      if (r.compareTo(min) < 0) continue;
      if (r.compareTo(max) > 0) continue;
      return r;
    }

		/* Fallback after too many rejected samples */
    return new BigInteger(max.subtract(min).bitLength()-1, random).add(min);
  }

	/**
	 * Converts a BigInteger value to bytes without a leading zero sign byte.
	 * 
	 * @param b BigInteger value to convert
	 * @return the byte array without the leading zero byte
	 */
	public static byte[] toUnsignedBytes(final BigInteger b) {
		final byte[] result=b.toByteArray();
		if(result[0]==0) { // leading sign byte
			final byte[] temp=new byte[result.length - 1];
			System.arraycopy(result, 1, temp, 0, temp.length);
			return temp;
		} else {
			return result;
		}
	}

  public static long randomLong()
  {
    return CodecUtil.random.nextLong();
  }

  /** A random long of 0 or more. */
  public static long nextPositiveLong()
  {
    return randomLong() & Long.MAX_VALUE;
  }

	public static int minOf3(final int a, final int b, final int c){
		return Math.min(a, Math.min(b, c));
	}

	public static int ceilDiv(int value,int divisor) {
		return ((value+divisor)-1)/divisor;
	}

}
