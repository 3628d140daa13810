package prirono.util.xml;

import prirono.Assert;
import prirono.collect.util.ChildCollection;
import prirono.collect.util.Collection;
import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.ListInterface;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapInterface;
import prirono.collect.util.NodeIterator;
import prirono.collect.util.ObjectComparator;
import prirono.collect.util.RingList;
import prirono.util.CharStream;
import prirono.util.SourceLocation;
import prirono.util.ChainedLocation;

/** A specific element.<br><br> 
 * 
 * This class is largely a wrapper 
 * around a name, an attribute map, and a child list.
 */
public class XmlNode extends XmlNodeView implements CharStream, XmlAttributes, XmlElement {
//**************Implementation*****************************************************************************  
    private String name;
    private ListInterface children;
    private MapInterface attributes;
    private SourceLocation location;

    @Override
    public final String getName() {
        return name;
    }

    /** Get the children of the node */
    public final ListInterface getChildList() {
        return children;
    }

    /** create a new node having the supplied name */
    public XmlNode(String name) {
        this(name, null, null, null);
    }

    /** Append the given attributes the existing attributes of this node */
    public final XmlNode addAttributes(MapCollection attributes) {
        this.attributes.putAll(attributes);
        return this;
    }

    /**
     * create a new node having the supplied name and attributes.
     */
    public XmlNode(String name, MapInterface attributes) {
        this(name, attributes, null, null);
    }

    /** Get the map of attributes of the node */
    public final MapInterface getAttributeMap() {
        return attributes;
    }

    /** Append the given list of children to the existing children of this node */
    public final XmlNode addChildren(Collection children) {
        this.children.addAll(children);
        return this;
    }

    /** Add the single new child to the node */
    public final XmlNode addChild(XmlNodeView child) {
        if (child==null)Assert.isTrue(false, "prirono.util.xml.XmlNode.java(XmlNode.java:281)");
        children.add(child);
        return this;
    }

    /** Orders nodes by name, text, attributes and children. */
    public static final ObjectComparator COMPARATOR = EMPTY_VIEW;

    /** The node's text for log messages. */
    public final String toLogString() {
        return toPrettyString();
    }

    public final XmlNode getChild(String requiredName, XmlNode defaultValue){return (XmlNode)super.getChild(requiredName,defaultValue);}

    public final MMapIterator attributeEntries(){return attributes.iterator();}
    
    public final NodeIterator childIterator(){return children.nodeIterator();}
    
    /**
     * create a new node having the supplied name, attributes
     * and the given location
     * 
     * @param location
     *            a source-location  - typically a file or a stream
     *            where the element is defined.
     */
    public XmlNode(String name, MapInterface attributes, SourceLocation location) {
        this(name, attributes, null, location);
    }
    /**
     * create a new node having the supplied name, attributes,
     * children, and location
     * 
     * @param name
     *            the name of the element
     * @param attributes
     *            the element attributes, or null
     * @param children
     *            a list of child nodes, or null
     * @param location
     *            a source-location  - typically a file or a stream
     *            where the element is defined.
     */
    public XmlNode(String name, MapInterface attributes, ListInterface children, CharStream location) {
        super();
        this.children = children != null ? children : new DoubleLinkedList();
        this.attributes = attributes != null ? attributes : new HashMap(4);
        this.name = name.intern();
        this.location = location == null ? null : location.getLocation();
        if(name.startsWith("<")){
            if(this.getClass()==XmlNode.class)Assert.check(false,"An ordinary XML node cannot have the name "+name+":\n"+location);
        }
    }

    /**
     * create a new node having the supplied name, attributes, and children.
     */
    public XmlNode(String name, MapInterface attributes, ListInterface children) {
        this(name, attributes, children, null);
    }

    public final XmlNode setAttribute(String name, String value){
        Assert.notNull(name);
        Assert.notNull(value);
        attributes.put(name, value);
        return this;
    }
    /** Whether the node has a value for the named attribute */
    @Override
    public final boolean hasAttribute(String name){
        return attributes.get(name)!=null;
    }
    /**
     * Get the named attribute, or the default value when it is missing or not a String.
     */
    @Override
    public final String getAttribute(String name,String defaultValue){
        Object o = attributes.get(name);
        if(o instanceof String)return (String)o;
        return defaultValue;
    }

    @Override
    public final SourceLocation getLocation() {
        return location;
    }

    
    /** Creates a copy of the node. If deep is true the children are copied as well.*/
    public static XmlNode copyNode(XmlNodeView that, boolean deep) {
        SourceLocation nullLocation=null;
        return copyNode(that, deep,nullLocation,true);
    }
    public static XmlNode copyNode(XmlNodeView that, boolean deep, SourceLocation outerLocation, boolean joinLocations) {
    	if(that==null)return null;
        ListInterface children;
        if(deep){
            Collection originalChildren = that.getChildren();
            int sz=originalChildren.size();
            children=new RingList(sz);
            for(IIterator i=originalChildren.iterator();i.hasNext();){
                XmlNodeView child = copyNode((XmlNodeView)i.next(),true,outerLocation,joinLocations);
                children.add(child);
            }
        }else{
            children=new RingList(that.getChildren());
        }
        String text = that.getText();
        SourceLocation newLocation = ChainedLocation.join(outerLocation, joinLocations?that.getLocation():null);//The node's own location is only used when joinLocations is set
        return text==null?new XmlNode(that.getName(),new HashMap(that.getAttributes()), children, newLocation)
                        :new XmlText(newLocation, text);
    }
    
//**************Interfaces implemented*****************************************************************
    @Override public MapCollection getAttributes() {return getAttributeMap();}
    @Override public ChildCollection getChildren() {return getChildList();}
    @Override public IIterator getChildIterator(){
        return childIterator();
    }
    @Override public IMapIterator attributeIterator() {return attributeEntries();}
    @Override public String getText() {return null;}
}
