/*
 * Holds an attribute map keyed by AddressProperty. Equality, compatibility, text descriptions,
 * identity and XML output all come from that map, and bits of each property's id decide which
 * entries take part. Tree navigation rests on the abstract getParent: getRoot walks upward, and
 * isPassive, getConnectionMethod and getStatus hand the question to the parent or root. Subclasses
 * supply accepts to gate equals, buildNode to wrap the formatted attribute strings into XML, and
 * hashCode.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapInterface;
import prirono.util.CharBuffer;
import prirono.util.CharStream;
import prirono.util.NamedSource;
import prirono.util.SourceLocation;
import prirono.util.TextAppender;
import prirono.util.xml.XmlConvertible;
import prirono.util.xml.XmlNode;

/**
 * Base class for addresses that carry an attribute map.
 *
 * Such addresses can be compared, described and converted to XML.
 */
public abstract class AttributedNode
        extends ServerAddressList
        implements XmlConvertible, CharStream {

    /**
     * Two nodes are equal when accepts admits the other object and both maps agree on every
     * property whose id has bit 1 clear. The first loop checks each such local value against the
     * other node's value. The second loop catches properties that only the other map holds.
     * Example: local {A=x} and other {A=x, B=y}, with B's id even, pass the first loop but fail
     * the second.
     */
    @Override
    public final boolean equals(Object that) {
        if (this == that) return true;
        if (!accepts(that)) return false;
        final AttributedNode node = (AttributedNode) that;
        for (IMapIterator i = attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 1) != 0) continue;
            if (!i.getValue().equals(node.attributeValue(prop))) return false;
        }
        for (IMapIterator i = node.attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 1) != 0) continue;
            if (!attributes.containsKey(prop)) return false;
        }
        return true;
    }

    /**
     * Checks whether the attributes of this node and the given node
     * agree on all properties flagged for comparison.
     */
    public final boolean isCompatibleWith(AttributedNode remote) {
        // The check fails outright if the local map holds any property with bit 0x20 in its id, or
        // the remote map holds any with bit 0x10. Otherwise only properties with bit 8 count, and
        // each must be present on both sides with equal values. Maps that differ only in
        // properties without bit 8 are therefore compatible.
        for (IMapIterator i = attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 0x20) != 0) return false;
            if ((prop.id & 8) == 0) continue;
            if (!i.getValue().equals(remote.attributeValue(prop))) {
                return false;
            }
        }
        for (IMapIterator i = remote.attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 0x10) != 0) return false;
            if ((prop.id & 8) == 0) continue;
            if (!attributes.containsKey(prop)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return describeTo(new CharBuffer()).toString();
    }

    public boolean isPassive() {
        // A node with a parent gives the parent's answer. A node without one is passive when any
        // of its children is.
        AttributedNode parent = getParent();
        if (parent != null) return parent.isPassive();
        AttributedNode[] provider = getChildren();
        if (provider != null)
            for (int c = 0; c < provider.length; c++) {
                if (provider[c].isPassive()) return true;
            }
        return false;
    }

    public final TextAppender describeTo(TextAppender sb) {
        // Writes the appendTo text first and then '/name' when the NAME attribute is set. It
        // returns the same appender, so toString can chain it on a fresh CharBuffer.
        appendTo(sb);
        String name = getName();
        if (name != null) sb.appendChar('/').appendString(name);
        return sb;
    }

    public final XmlNode attributesToNode() {
        HashMap atts = new HashMap();
        // Formats every attribute except those with bit 0x40 in the id, keyed by the property
        // name, and passes the resulting string map to buildNode.
        for (IMapIterator i = attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 0x40) != 0) continue;
            atts.put(prop.name, prop.format(i.getValue()));
        }
        return buildNode(atts);
    }

    /**
     * Returns the bit set of connection methods used by this node or by the
     * nodes it is derived from.
     */
    public int getConnectionMethod() {
        // Delegates to the parent when there is one. Otherwise it ORs the bits of all children, so
        // the result is the union of their methods.
        AttributedNode parent = getParent();
        if (parent != null) return parent.getConnectionMethod();
        AttributedNode[] children = getChildren();
        if (children == null) Assertions.checkAssertion(false, "getUnderlyingConnectionMethod: " + getClass());
        int have = 0;
        for (int i = 0, num = children.length; i < num; ++i) {
            have |= children[i].getConnectionMethod();
        }
        return have;
    }

    @Override
    public final SourceLocation getIdentity() {
        // Prefers the identity of the CONTEXT attribute. Without one, it builds a NamedSource from
        // the NAME attribute, or from the class when no name is set.
        CharStream context = (CharStream) attributeValue(AddressProperty.CONTEXT);
        if (context != null) return context.getIdentity();
        Object n = attributeValue(AddressProperty.NAME);
        if (n == null) n = getClass();
        return new NamedSource(n.toString());
    }

    public void saveTo(AttributedNode root, XmlNode n) {
        n.addChild(attributesToNode());
    }

    protected final void copyFlagged(MapInterface dest) {
        // Copies into dest only the properties whose id has bit 0x20, formatted as strings and
        // keyed by name. Other entries already in dest are left alone.
        for (IMapIterator i = attributes.mapIterator(); i.hasNext(); ) {
            AddressProperty prop = (AddressProperty) i.next();
            if ((prop.id & 0x20) == 0) continue;
            dest.put(prop.name, prop.format(i.getValue()));
        }
    }

    /**
     * Returns the end point of the root node, or the unspecified end point
     * when this node is the root.
     */
    public EndPoint getStatus() {
        // By default, returns the status of the root
        AttributedNode root = getRoot();
        // The root reports UNSPECIFIED, so a subclass that overrides getStatus on its root node
        // supplies the value for every node below it.
        return root == this ? EndPoint.UNSPECIFIED : root.getStatus();
    }

    /**
     * Never null, because the constructor substitutes MapCollection.EMPTY.
     */
    public final MapCollection attributes;

    protected AttributedNode(MapCollection map) {
        if (map == null) map = MapCollection.EMPTY;
        attributes = map;
    }

    public final AttributedNode getRoot() {
        AttributedNode n = this;
        // Climbs getParent until it reaches a node that has no parent.
        for (AttributedNode p = n.getParent(); p != null; p = n.getParent()) {
            n = p;
        }
        // Also try children
        AttributedNode[] c = n.getChildren();
        return (c != null && c.length != 0) ? c[0].getRoot() : n;
    }

    @Override
    public final String describe() {
        Object name = attributeValue(AddressProperty.NAME);
        CharStream context = (CharStream) attributeValue(AddressProperty.CONTEXT);
        if (name != null) {
            String nameStr = name.toString();
            // With a name, the result is 'name at <context description>' or 'name as <toString>'.
            // Without a name, it is the context description, or 'Anonymous ' followed by toString.
            return (context != null) ? nameStr + " at " + context.describe() : nameStr + " as " + this;
        }
        return context != null ? context.describe() : "Anonymous " + this;
    }

    @Override
    public final XmlNode toNode() {
        // An unnamed node is written as its bare attribute node, while a named one uses the
        // ServerAddressList form.
        if (!attributes.containsKey(AddressProperty.NAME)) return attributesToNode();
        return super.toNode();
    }

    @Override
    public final AttributedNode[] getEntries() {
        // A single node lists itself as its only entry.
        return new AttributedNode[]{this};
    }

    public final String getName() {
        return (String) attributes.get(AddressProperty.NAME);
    }

    public abstract AttributedNode getParent();

    public final AttributedNode[] getChildren() {
        return null;
    }

    @Override
    public abstract int hashCode();

    protected abstract XmlNode buildNode(HashMap atts);

    protected abstract boolean accepts(Object that);

    public final Object attributeValue(AddressProperty prop) {
        return attributes.get(prop);
    }
}
