/*
 * Produces random negative shorts, skipping values that ByteMask matches.
 */
package prirono;

import java.util.Random;

public final class ShortGenerator
{
    private short lastValue;

    private final Random random;
    private final boolean reuseLast;

    public short generate()
    {
        do
        {
            // nextInt(32752) gives 0 to 32751, so values run from -32768 to -17.
            lastValue=(short)(random.nextInt(32752)-32768);
        }
        while (ByteMask.matchesMask(lastValue));
        return lastValue;
    }

    ShortGenerator(Random rand)
    {
        random=rand;
        reuseLast=false;
    }
    public short next()
    {
        // reuseLast is always false here, so every call generates a new value.
        return reuseLast ? lastValue : generate();
    }
}
