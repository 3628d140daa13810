package prirono;

import prirono.util.CharBuffer;

/**
 * Formatter of the "kurt" log: writes each sample as a single line of its
 * value, for statistics over the distribution of samples.
 */
public final class KurtosisFormatter extends LogFormatter2 {
    @Override
    public void formatSample(CharBuffer b, SampleEntry l, long now) {
        b.appendString(String.valueOf(l.getValue()));
        b.appendChar2('\n');
    }
}
