/*
 * Tests whether an int matches any of three fixed bit patterns.
 */
package prirono;

public final class ByteMask {
    public static boolean matchesMask(int s) {
        return (0xe0e0 & s) == 16448
                || (0xffc0 & s) == 15424
                || (s & 0xffff) == 34463;
    }
}
