/*
 * Abstract read-only view of an XML node: subclasses supply the name, text, attributes and
 * children, and the rest of the class builds on those four getters. A non-null getText marks a
 * text node and a null one marks an element; describeNamed relies on this to choose between
 * quoting the text and writing an open tag. Child lookups compare names by reference after
 * interning, so they depend on getName returning interned strings, as the XmlNode constructor
 * ensures. Output goes through XmlWriter, and describe produces the node text used in
 * CharDecodeException messages.
 */
package prirono.util.xml;

import prirono.collect.util.ChildCollection;
import prirono.collect.util.Collection;
import prirono.collect.util.Comparators;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.ListInterface;
import prirono.collect.util.MapCollection;
import prirono.collect.util.ObjectComparator;
import prirono.collect.util.RingList;
import prirono.util.ArrayUtils;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;
import prirono.util.CharSequenceLike;
import prirono.util.CharStream;
import prirono.util.SourceLocation;
import prirono.util.StringMisc;
import prirono.util.TextAppender;

/**
 * Read-only view of an XML element or text node.
 */

public abstract class XmlNodeView implements XmlAttributes, CharSequenceLike, CharStream{
    public abstract String getText();

    public abstract ChildCollection getChildren();

    public abstract String getName();
    
    public abstract MapCollection getAttributes();

    /**
     * A single shared XmlNodeComparator instance, which XmlNode.COMPARATOR also refers to.
     */
    public static final ObjectComparator EMPTY_VIEW = new XmlNodeComparator();
    
//**************implemented generalized********************************************************************** 

    public void setCompact(boolean b) {}

    /**
     * Attribute keys are sorted by their string order, so the output does not depend on the map's
     * iteration order; for example, attributes y and x are written as x then y. Every attribute
     * value must be a String, because the cast below fails otherwise. An element with no children
     * is closed as "/>".
     */
    public final TextAppender writeOpenTag(TextAppender s, boolean includeAttributes){
        s.appendChar('<').appendString(getName());
        if(includeAttributes){
            MapCollection attributes=getAttributes();
            String[] keys=new String[attributes.size()];
            attributes.keys(keys);
            ArrayUtils.sortAll(Comparators.toStringComparator, keys);
            for(int i=0;i< keys.length;i++){
                s.appendChar(' ');
                s.appendString(keys[i]);
                s.appendChar('=');
                XmlEscaper.writeAttribute(s,(String)attributes.get(keys[i]),false,null);
            }
        }
        if(getChildren().isEmpty())s.appendChar('/');
        s.appendChar('>');
        return s;
    }
    
    public final void expectName(String name) throws CharDecodeException {
        // The reference check is a fast path for interned names; equals still catches equal
        // strings that are not interned.
        if (name != getName() && !name.equals(getName())) {
            throw new CharDecodeException(this, "This should be a <" + name + "> node");
        }
        // setCompact is a no-op here, so this call only has an effect in subclasses that override
        // it.
        setCompact(false);
    }

    @Override
    public final String describe() {
        return describeNamed(null);
    }

    static String describeAttribute(XmlNodeView xmlNodeView, String string) {
        return xmlNodeView.describeNamed(string);
    }

    private String describeNamed(String named) {
        SourceLocation location = getLocation();
        CharBuffer b = new CharBuffer();
        String text=getText();
        if(text==null){
            // Attributes are shown only when no real location is known, that is, when the location
            // is null or UNSPECIFIED_SOURCE.
            writeOpenTag(b, location==null || location==XmlParser.UNSPECIFIED_SOURCE);
        }else{
            b.appendString(StringMisc.quoteString(text));
        }
        if (named != null) {
            b.appendString(" attribute '");
            b.appendString(named);
            b.appendChar2('\'');
        }
        if (location != null) {
            b.appendString(" at ").appendObject(location);
        }
        return b.toString();
    }

    @Override
    public final CharStream withFilter(String tag) {
        // A null tag needs no label, so the node itself is returned unwrapped.
        if (tag==null) return this;
        return new XmlNodeLabel(this, tag);
    }

    @Override
    public final TextAppender writeToStream(TextAppender stream) {
        new XmlWriter(stream).write(this);
        return stream;
    }

    public final String toPrettyString() {
        // The indentation limit of 16 is passed unchanged to XmlWriter, whereas writeTo passes
        // 195.
        return toIndentedString(16);
    }

    public final String toXmlString(){
        CharBuffer s=new CharBuffer();
        writeTo(s);
        return s.toString();
    }
    
    @Override
    public final String toString() {
        CharBuffer sb = new CharBuffer();
        writeToStream(sb);
        // The trailing whitespace left by XmlWriter is trimmed from both toString and
        // toIndentedString.
        sb.trimTrailing();
        return sb.toString();
    }

    public final TextAppender writeTo(TextAppender s) {
        new XmlWriter(s, 195).write(this);
        return s;
    }

    public final TextAppender writeIndentedTo(int spaceLimit, TextAppender s) {
        new XmlWriter(s, spaceLimit).write(this);
        return s;
    }

    public final String toIndentedString(int spaceLimit) {
        CharBuffer sb = new CharBuffer();
        writeIndentedTo(spaceLimit, sb);
        sb.trimTrailing();
        return sb.toString();
    }

    /**
     * Get the children having the given name, or all children when the name is null.
     */
    public final ListInterface childrenNamed(String name) {
        // With a null name, a new list holding all the children is returned, so callers can change
        // it without touching this node.
        if (name==null) return new RingList(getChildren());
        // Interning lets the == test below match getName, which returns interned names for parsed
        // and constructed XmlNodes.
        name=name.intern();
        IIterator i = getChildren().iterator();
        ListInterface allNodes = new RingList(4);
        for (; i.hasNext();) {
            XmlNodeView v = (XmlNodeView) i.next();
            if (v.getName()== name) {
                allNodes.add(v);
            }
        }
        return allNodes;
    }

    /** Same as {@link #childrenNamed(String)}. */
    public final ListInterface getChildren(String name) {
        return childrenNamed(name);
    }

    /**
     * The text of the child with the given name, or defaultValue when there is none: the text of
     * a text node, else the text of the child's text children joined.
     */
    public final String getOptionalChild(String name, String defaultValue) {
        // Only the first child with this name is used. Its own text is returned if it is a text
        // node; otherwise the text of its direct text children is joined and element children are
        // skipped. For example, <a>x<b/>y</a> yields "xy".
        XmlNodeView child = getChild(name, (XmlNodeView) null);
        if (child == null) return defaultValue;
        String text = child.getText();
        if (text != null) return text;
        CharBuffer b = new CharBuffer();
        for (IIterator i = child.getChildren().iterator(); i.hasNext();) {
            String t = ((XmlNodeView) i.next()).getText();
            if (t != null) b.appendString(t);
        }
        return b.toString();
    }

    public final boolean hasChild(String name) {
        // The name must be non-null, because intern is called on it before any lookup.
        name=name.intern();
        IIterator i = getChildren().iterator();
        for (; i.hasNext();) {
            XmlNodeView v = (XmlNodeView) i.next();
            if (v.getName()== name) {
                return true;
            }
        }
        return false;
    }

    public final int childCount() {
        return getChildren().size();
    }

    public final XmlNodeView getChild(String name, XmlNodeView d) {
        // A null name matches nothing, so the default is returned.
        if (name==null) return d;
        name=name.intern();
        IIterator i = getChildren().iterator();
        for (; i.hasNext();) {
            XmlNodeView v = (XmlNodeView) i.next();
            if (v.getName()== name) {
                return v;
            }
        }
        return d;
    }


    public IIterator getChildIterator() {
        return getChildren().iterator();
    }
    public IMapIterator attributeIterator() {
        return this.getAttributes().mapIterator();
    }

    public final XmlNodeView getOptionalChild(String name, XmlNodeView defaultValue) throws CharDecodeException {
        Collection mayBe=childrenNamed(name);
        if (mayBe.size() ==0)return defaultValue;
        // Unlike getChild, a duplicate counts as an error here: two or more children with this
        // name throw, and none at all gives the default.
        if (mayBe.size() > 1) throw new CharDecodeException(this, "This element should have at most one child with name " +name);
        return (XmlNodeView) mayBe.getFirstKey();
    }

    public final XmlNodeView getSingleChild() throws CharDecodeException {
        if (getChildren().size() != 1) throw new CharDecodeException(this, "This element should have exactly one child");
        return (XmlNodeView) getChildren().getFirstKey();
    }

    @Override
    public final String getRequiredAttribute(String name) throws CharDecodeException {
        String a = getAttribute(name, null);
        if (a == null) {
            throw new CharDecodeException(this, "A '" + name + "' attribute is required here");
        }
        return a;
    }


    public final XmlNodeView getParent() {
        return XmlNodeViewWrapper.wrap(this);
    }

}
