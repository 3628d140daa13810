package prirono;

/**
 * MD5 digest (RFC 1321) on the little-endian block machinery of AbstractBlockDigest.
 */
public final class AltDigest extends AbstractBlockDigest {

    private static final int[] SHIFTS = {
        7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21
    };

    private static final int[] K = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            K[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public AltDigest() {
        super();
    }

    @Override
    public void reset() {
        clearState();
        hash0 = 0x67452301;
        hash1 = 0xefcdab89;
        hash2 = 0x98badcfe;
        hash3 = 0x10325476;
    }

    @Override
    public int digest(byte[] buffer, int index) {
        return writeDigest(buffer, index);
    }

    @Override
    void processBlock() {
        int a = hash0, b = hash1, c = hash2, d = hash3;
        for (int i = 0; i < 64; i++) {
            int f, g;
            int round = i >>> 4;
            if (round == 0) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (round == 1) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
            } else if (round == 2) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int tmp = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + K[i] + words[g], SHIFTS[(round << 2) | (i & 3)]);
            a = tmp;
        }
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
    }
}
