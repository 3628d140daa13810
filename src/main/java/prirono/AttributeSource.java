package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;

/**
 * An address node with an attribute map: subclasses decide which objects are the same
 * address (equalsAddress) and how the address is written as XML (createNode).
 */
public abstract class AttributeSource extends BaseAddress {

    protected AttributeSource(MapCollection attributes) {
        super(attributes);
    }

    /** True when the given object is this address, attributes aside. */
    public abstract boolean equalsAddress(Object other);

    /** Creates the XML node of this address with the given attribute map. */
    protected abstract XmlNode createNode(HashMap attributes);

    @Override
    public abstract AttributeSource getParent();

    @Override
    protected final boolean accepts(Object that) {
        return equalsAddress(that);
    }

    @Override
    protected final XmlNode buildNode(HashMap atts) {
        return createNode(atts);
    }

    /** Writes this address into the node of the given (enclosing) address. */
    public void writeTo(AttributeSource addr, XmlNode node) {
        saveTo(addr, node);
    }

    /** The value of an attribute, looked up here and then in the parents. */
    @Override
    public final Object getProperty(AddressProperty property) {
        for (AttributeSource a = this; a != null; a = a.getParent()) {
            Object v = a.attributes.get(property);
            if (v != null) return v;
        }
        return null;
    }
}
