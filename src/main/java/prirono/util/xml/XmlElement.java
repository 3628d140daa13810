package prirono.util.xml;

/** An XML element: a named node with attributes and children. */
public interface XmlElement {
    String getName();
}
