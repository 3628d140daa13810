package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PrefixGeneratorTest {

    @Test
    public void prefixesStayOutOfFixedRangeAndWrap() {
        PrefixGenerator g = new PrefixGenerator(new Random(7));
        int first = g.first() & 0xFFFF;
        assertTrue(first >= 1024);
        int last = first;
        for (int i = 0; i < 70000; i++) {
            int p = g.next() & 0xFFFF;
            assertTrue("prefix " + p, p >= 1024);
            assertEquals(last == 0xFFFF ? 1024 : last + 1, p);
            last = p;
        }
    }
}
