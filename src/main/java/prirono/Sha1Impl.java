/*
 * SHA-1 over the 80-word schedule and 20-byte output set up by Sha1Base: reset loads the standard
 * starting state, and processBlock compresses each full 16-word block into it.
 */
package prirono;

/**
 * SHA-1 hash.
 */
public final class Sha1Impl extends Sha1Base
{
    @Override public void reset()
    {
        resetState();
        state0 = 0x67452301;
        state1 = 0xefcdab89;
        state2 = 0x98badcfe;
        state3 = 0x10325476;
        state4 = 0xc3d2e1f0;
    }

    /**
     * Process the state words[0:16].
     */
    @Override void processBlock()
    {
        int a = this.state0;
        int b = this.state1;
        int c = this.state2;
        int d = this.state3;
        int e = this.state4;

        // Expands the 16 block words to 80: each new word is the XOR of the words 3, 8, 14 and 16
        // back, rotated left by 1.
        for (int i=16; i<80; ++i)
            words[i] = rotateLeft (
                words[i-3] ^ words[i-8] ^ words[i-14] ^ words[i-16], 1);

        for (int i=0; i<80; ++i)
        {
            final int f, k;
            // Each 20-round group uses its own mixing function and constant; for example round 45
            // falls in 40 to 59 and takes the majority of b, c, d.
            if (i<20)
            {
                f = (b & c) | ((~b) & d);
                k = 0x5a827999;
            }
            else if (i<40)
            {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            }
            else if (i<60)
            {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            }
            else
            {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }

            final int temp = rotateLeft(a, 5) + f + e + words[i] + k;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }

        this.state0 += a;
        this.state1 += b;
        this.state2 += c;
        this.state3 += d;
        this.state4 += e;
    }

    public Sha1Impl()
    {
        super(80, 20);
    }
}
