package prirono.util;

/**
 * Util routines applicable for various hashcode implementations.
 */
public final class Hashing {

	/**
	 * Mix up the bits in a long.
	 * 
	 * @param key	a maybe not-so-random value
	 * @return	a (hopefully) better mixed or randomized value
	 */
	public static int mixLong(long key) {
	     key = ~key + (key << 18);
	     key ^= (key >>> 31);
	     key += (key << 2) + (key << 4);
	     key ^= (key >>> 11);
	     key += (key << 6);
	     return (int) (key ^ (key >>> 22));
	}

	/**
	 * Combine two values to form a mixed output value, so that
	 * the result is influenced by both inputs.
	 * 
	 * @param inA	first value
	 * @param inB	other value
	 * @return	a (hopefully) better mixed or randomized value
	 */
	public static int combine(int inA, int inB) {
		long key = (((long ) inB) << 32) | (inA & 0xFFFFFFFFl);
		return mixLong(key);
	}

	/**
	 * Combine the hashCode of two items into a new hashcode.
	 * A null item counts as hashcode 0.
	 * @param itemA
	 * @param itemB
	 * @return	a hashcode combining the hashcode of the pieces
	 */
	public static int combineObjects(Object itemA, Object itemB) {
		return combine(itemA == null ? 0 : itemA.hashCode(),
				itemB == null ? 0 : itemB.hashCode());
	}
}
