package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaParameters implements DSAParams {
   @Override
   public BigInteger getP() {
      return prime;
   }

   @Override
   public BigInteger getG() {
      return generator;
   }

   @Override
   public BigInteger getQ() {
      return subprime;
   }

   public DsaParameters(BigInteger math, BigInteger agregat, BigInteger proverka) {
      prime = math;
      subprime = agregat;
      generator = proverka;
   }

   /**
    * The prime modulus p.
    */
   public final BigInteger prime;
   public final BigInteger subprime;

   /**
    * The generating number g is chosen such that g is a "generator" of a subgroup of order q.
    */
   public final BigInteger generator;
}
