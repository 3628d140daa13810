package prirono.util.xml;

/**
 * Something that can be written as an XML node. The decompiled implementors name the method
 * toXmlNode, toXml or toNode; each forwards to the next, round to the first, so an implementor
 * gives one of them.
 */
public interface XmlConvertible {
    default XmlNode toXmlNode() {
        return toXml();
    }

    default XmlNode toXml() {
        return toNode();
    }

    default XmlNode toNode() {
        return toXmlNode();
    }
}
