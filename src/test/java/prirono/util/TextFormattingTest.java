package prirono.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prirono.collect.util.ArrayMap;

/** Writing text: the char buffer, durations and maps. */
public class TextFormattingTest {

    @Test
    public void charBufferWritesNumbersAndSequences() {
        CharBuffer b = new CharBuffer(2);
        b.appendLong(-9876543210L).appendChar(' ');
        b.appendInt(Integer.MIN_VALUE).appendChar(' ');
        b.appendLong(Long.MIN_VALUE);
        assertEquals("-9876543210 -2147483648 -9223372036854775808", b.toString());
        CharBuffer outer = new CharBuffer();
        outer.append((Object) b.deleteTail(21)).appendObject(null);
        assertEquals("-9876543210 -2147483648null", outer.toString());
    }

    @Test
    public void durationsPickTheShortestExactForm() {
        assertEquals("0 s", DurationFormat.toFullString(0));
        assertEquals("1d 01:01:01.001", DurationFormat.toFullString(90061001L));
        assertEquals("-1m 1s", DurationFormat.toFullString(-61000L));
        assertEquals("2 h", DurationFormat.format(7200000L));
        assertEquals("1500 ms", DurationFormat.toShortString(1500L));
    }

    @Test
    public void mapsFormatAsKeyEqualsValue() {
        ArrayMap m = new ArrayMap();
        m.put("a", "1");
        m.put("b", "2");
        assertEquals("a=1, b=2", StringMisc.formatMap(m, false));
        assertEquals("{a=1,b=2}", m.toString());
        assertEquals("{a,b}", StringMisc.formatCollection(m.keys()));
    }
}
