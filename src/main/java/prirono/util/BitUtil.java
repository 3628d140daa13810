/*
 * Integer bit helpers: the highest set bit is found by narrowing the search in halves, and zigzag
 * coding folds signed longs onto non-negative values.
 */
package prirono.util;

/**
 * The highestBitIndex methods return the index of the highest set bit, or -1 for zero.
 */
public final class BitUtil
{
    public static int highestBitIndex(long value)
    {
        if (value == 0) return -1;
        else if ((value & ~TIMES_2POW32_MINUS_1) == 0)
        {
            // The cast gives a negative int when bit 31 is set, and the int version then returns
            // 31.
            return highestBitIndex((int) value); // Upper word is zero
        }
        else
        {
            return 32 | highestBitIndex((int) (value >>> 32)); // Highest bit is in the upper word
        }
    }

    public static int highestBitIndex(int value) {
        if (value == 0) return -1;

        // bits counts the zero bits shifted out at the top. Example: for value 1 every test
        // shifts, bits reaches 30, the top bit is still clear, and 30-30 gives 0.
        int bits = 0;
        if ((value & ~TIMES_2POW16_MINUS_1) == 0)
        {
            bits |= 16;
            value <<= 16;
        }

        if ((value & ~0xFFFFFF) == 0)
        {
            bits |= 8;
            value <<= 8;
        }

        if ((value & 0xF0000000) == 0)
        {
            bits |= 4;
            value <<= 4;
        }

        if ((value & 0xC0000000) == 0)
        {
            bits |= 2;
            value <<= 2;
        }

        if ((value & 0x80000000) == 0)
        {
            return 30-bits;
        }
        else
        {
            return 31-bits;
        }
    }

    public static long zigzagEncode(final long b)
    {
        // Puts the sign in bit 0: 0 maps to 0, -1 to 1, 1 to 2 and -2 to 3.
        return (b < 0) ? ~(b << 1) : (b << 1);
    }

    private static final long TIMES_2POW32_MINUS_1 = 0xFFFFFFFFL;

    private static final int TIMES_2POW16_MINUS_1 = 0xFFFF;
}
