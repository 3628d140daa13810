package prirono.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import prirono.collect.util.IIterator;
import prirono.util.AutoDetectDecoder;
import prirono.util.ByteInput;
import prirono.util.CharDecodeException;
import prirono.util.IndexedLocation;
import prirono.util.ParseUtil;

/** Parsing XML into nodes, reading attributes and children, and writing it back. */
public class XmlParserTest {

    @Test
    public void parsesElementsAttributesAndText() throws Exception {
        XmlNode root = XmlParser.parseString("<osa version='3'><link host=\"a.example\" port=\"80\"/>\n <note>x &amp; y &#x41;&#66;</note></osa>");
        assertEquals("osa", root.getName());
        assertEquals("3", root.getAttribute("version"));
        assertEquals(2, root.childCount());
        XmlNodeView link = root.getChild("link", (XmlNodeView) null);
        assertEquals(80, ParseUtil.parseIntAttr(link, "port"));
        assertEquals(7, ParseUtil.getIntAttrOrDefault(link, "missing", 7));
        assertEquals("x & y AB", root.getOptionalChild("note", "none"));
        assertEquals("none", root.getOptionalChild("absent", "none"));
        assertFalse(root.hasChild("absent"));
    }

    @Test
    public void keepsCdataAndSkipsComments() throws Exception {
        XmlNode root = XmlParser.parseString("<a><!-- c --><![CDATA[<b>&]]></a>");
        assertEquals(1, root.childCount());
        assertEquals("<b>&", root.getSingleChild().getText());
    }

    @Test
    public void childrenNamedAndNodeIterator() throws Exception {
        XmlNode root = XmlParser.parseString("<l><i n='1'/><j/><i n='2'/></l>");
        IIterator items = root.getChildren("i").iterator();
        assertEquals("1", ((XmlNodeView) items.next()).getAttribute("n", null));
        assertEquals("2", ((XmlNodeView) items.next()).getAttribute("n", null));
        assertFalse(items.hasNext());
        int n = 0;
        for (prirono.collect.util.NodeIterator it = root.childIterator(); it.hasNext(); it.next()) n++;
        assertEquals(3, n);
    }

    @Test
    public void missingRequiredAttributeNamesTheNode() throws Exception {
        XmlNode root = XmlParser.parseString("<cmd/>");
        try {
            root.getAttribute("id");
            fail("expected CharDecodeException");
        } catch (CharDecodeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'id' attribute is required"));
        }
        assertNull(root.getAttribute("id", null));
    }

    @Test
    public void malformedDocumentsFail() {
        String[] bad = {"<a><b></a>", "<a x='1' x='2'/>", "<a>&unknown;</a>", "<a/><b/>", "<a"};
        for (String text : bad) {
            try {
                XmlParser.parseString(text);
                fail("accepted " + text);
            } catch (CharDecodeException expected) {
            }
        }
    }

    @Test
    public void declaredEncodingSwitchesTheDecoder() throws Exception {
        byte[] latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><t v='caf\u00e9'/>".getBytes("ISO-8859-1");
        XmlNode t = XmlParser.parse(new IndexedLocation("test.xml"),
                new AutoDetectDecoder(new ByteInput(new ByteArrayInputStream(latin1))));
        assertEquals("caf\u00e9", t.getAttribute("v", null));
    }

    @Test
    public void writesEscapedXmlThatParsesBack() throws Exception {
        XmlNode n = new XmlNode("m").setAttribute("q", "a<\"b\"&c");
        n.addChild(new XmlText(null, "1 < 2"));
        String xml = n.toXmlString();
        XmlNode back = XmlParser.parseString(xml);
        assertEquals("a<\"b\"&c", back.getAttribute("q", null));
        assertEquals("1 < 2", back.getSingleChild().getText());
        assertEquals(0, XmlNode.COMPARATOR.compare(n, back));
    }
}
