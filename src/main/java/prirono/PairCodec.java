package prirono;

import prirono.util.BufferException;
import prirono.util.ByteArray;
import prirono.util.CharDecodeException;

/**
 * Decodes a list of name/value pairs: a count followed by the names and values
 * as length-prefixed strings.
 */
public final class PairCodec {
    private final String[] strings;

    private PairCodec(String[] strings) {
        this.strings = strings;
    }

    public static PairCodec decode(ByteArray data) throws CharDecodeException {
        try {
            int count = data.readInt2();
            if (count < 0 || count > data.available()) throw new CharDecodeException("Bad pair count " + count);
            String[] strings = new String[count * 2];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = data.readPrefixedString();
            }
            return new PairCodec(strings);
        } catch (BufferException e) {
            throw new CharDecodeException("Truncated pair list: " + e.getMessage());
        }
    }

    /** Returns the pairs from the given index on, each as {name, value}. */
    public String[][] pairs(int from) {
        int n = Math.max(0, strings.length / 2 - from);
        String[][] result = new String[n][];
        for (int i = 0; i < n; i++) {
            result[i] = new String[] {strings[2 * (from + i)], strings[2 * (from + i) + 1]};
        }
        return result;
    }
}
