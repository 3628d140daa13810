package prirono.util.xml;

import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.HashMap;

/** What the parser reads from a whole document: the declaration, the DOCTYPE and the top-level nodes. */
final class XmlDocument {
    /** The attributes of the {@code <?xml ...?>} declaration. */
    final HashMap declaration = new HashMap(8);
    /** The name given in {@code <!DOCTYPE name ...>}, or null. */
    String doctypeName;
    /** The external subset named by the DOCTYPE, or null. */
    ExternalEntity internalSubset;
    /** The top-level nodes. */
    DoubleLinkedList nodes;

    XmlDocument() {
    }
}
