package prirono.util.xml;

/** Holds an XML node for an element of a node list that is not itself a node. */
public interface XmlNodeHolder {
    Object getNode();
}
