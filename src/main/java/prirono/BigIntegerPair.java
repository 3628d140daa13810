/*
 * Holds two BigInteger values set in the constructor and returned unchanged by the getters; there
 * are no setters.
 */
package prirono;

import java.math.BigInteger;

public final class BigIntegerPair
{
  private BigInteger first;
  private BigInteger second;

  public BigInteger getFirst() {
    return this.first;
  }

  public BigInteger getSecond() {
    return this.second;
  }

  public BigIntegerPair(BigInteger first, BigInteger second)
  {
    this.first = first;
    this.second = second;
  }
}
