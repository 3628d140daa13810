package prirono.collect.util;

import prirono.util.xml.XmlNode;

/** Iterates the children of an XML node as {@link XmlNode}s. */
public final class NodeIterator implements IIterator {
    private final IIterator elements;

    public NodeIterator(IIterator elements) {
        this.elements = elements;
    }

    public boolean hasNext() {
        return elements.hasNext();
    }

    public XmlNode next() {
        return (XmlNode) elements.next();
    }

    public int size() {
        return elements.size();
    }
}
