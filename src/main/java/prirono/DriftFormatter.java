package prirono;

import prirono.util.CharBuffer;

/**
 * Formatter of the "drift" log: writes each sample with the time it was formatted at, so
 * the drift between the sample values and the clock can be followed.
 */
public final class DriftFormatter extends LogFormatter2 {
    @Override
    public void formatSample(CharBuffer b, SampleEntry l, long now) {
        b.appendString(String.valueOf(now)).appendString(" ").appendString(String.valueOf(l.getValue())).appendChar2('\n');
    }
}
