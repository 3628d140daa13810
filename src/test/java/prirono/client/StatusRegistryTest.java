package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

public class StatusRegistryTest {

    @Test
    public void summaryKeepsTheWorstLevel() {
        StatusRegistry r = new StatusRegistry();
        r.putStatusLevel("a", "x", 2);
        r.putStatus("b", "y", 0, "d");
        Status s = r.summarize("all", null);
        assertEquals(0, s.level);
        assertTrue(s.text.contains("a: x; ") && s.text.contains("b: y; "));
        assertEquals("b: d; ", s.debug);
        assertEquals("error", s.levelName());
    }

    @Test
    public void singleStatusIsReturnedAsIs() {
        StatusRegistry r = new StatusRegistry();
        assertNull(r.summarize("all", null));
        r.putStatusLevel("a", "x", 4);
        r.putStatusLevel("a", "z", 3);
        Status s = r.summarize("all", "a");
        assertEquals("a", s.key);
        assertEquals("z", s.text);
        assertTrue(r.isOnlyStatus("a"));
    }

    @Test
    public void parsesStatusesAndMerges() throws Exception {
        XmlNode reply = XmlParser.parseString("<e cmd=\"status\"><statuses>"
                + "<data key=\"k\" value=\"v\"/><status key=\"src\" text=\"ok\" level=\"4\"/>"
                + "<status key=\"push\"/></statuses></e>");
        assertTrue(StatusRegistry.hasStatuses(reply));
        StatusRegistry r = new StatusRegistry();
        r.merge(new StatusRegistry(reply));
        Status s = r.summarize("all", "push");
        assertEquals(4, s.level);
        assertEquals("unknown", StatusRegistry.levelName(Integer.MAX_VALUE));
        assertSame(null, new StatusRegistry(new XmlNode("e")).summarize("all", null));
    }
}
