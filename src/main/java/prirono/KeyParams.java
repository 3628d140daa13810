/*
 * Holds eight BigInteger values fixed at construction, with getters for seven of them.
 */
package prirono;

import java.math.BigInteger;

public final class KeyParams
{
  private BigInteger paramC;
  private BigInteger paramA;
  private BigInteger paramH;
  private BigInteger paramG;
  private BigInteger paramF;
  private BigInteger paramB;
  private BigInteger paramD;
  private BigInteger paramE;

  public BigInteger getParamC() {
    return this.paramC;
  }

  public BigInteger getParamA() {
    return this.paramA;
  }

  public BigInteger getParamH() {
    return this.paramH;
  }

  public BigInteger getParamG() {
    return this.paramG;
  }

  public BigInteger getParamF() {
    return this.paramF;
  }

  public BigInteger getParamD() {
    return this.paramD;
  }

  public BigInteger getParamE() {
    return this.paramE;
  }

  /**
   * The parameter order is A, C, B, D, E, F, G, H, not alphabetical, so callers must pass C second
   * and B third.
   */
  public KeyParams(BigInteger paramA, BigInteger paramC, BigInteger paramB, BigInteger paramD, BigInteger paramE, BigInteger paramF, BigInteger paramG, BigInteger paramH)
  {
    this.paramA = paramA;
    this.paramC = paramC;
    this.paramB = paramB;
    this.paramD = paramD;
    this.paramE = paramE;
    this.paramF = paramF;
    this.paramG = paramG;
    this.paramH = paramH;
  }
}
