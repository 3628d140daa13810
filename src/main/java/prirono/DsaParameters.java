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

   /**
    * Group parameters for 160-bit subgroups with 512- and 1024-bit primes. The protocol's own
    * groups are not in the tree; these are the standard groups the Java platform supplies for
    * those sizes.
    */
   public static final DSAParams PARAMS_512 = platformParams(512);
   public static final DSAParams PARAMS_1024 = platformParams(1024);

   private static DSAParams platformParams(int bits) {
      try {
         java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("DSA");
         generator.initialize(bits);
         DSAParams p = ((java.security.interfaces.DSAKey) generator.generateKeyPair().getPublic()).getParams();
         return new DsaParameters(p.getP(), p.getQ(), p.getG());
      } catch (java.security.GeneralSecurityException | java.security.InvalidParameterException e) {
         Log2.log("No " + bits + "-bit DSA group available: " + e, 5, "crypto");
         return null;
      }
   }
}
