package prirono;

import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

/**
 * A list of server addresses: each entry is an attributed node. The list is
 * written as an "addressList" node with one child per entry, named entries
 * carrying their name.
 */
public abstract class ServerAddressList {
    /** The entries of the list. */
    public abstract AttributedNode[] getEntries();

    /** Appends the text form of the address. */
    public abstract TextAppender appendTo(TextAppender b);

    /** The XML form of the list. */
    public XmlNode toNode() {
        XmlNode list = new XmlNode("addressList");
        AttributedNode[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
            XmlNode child = entries[i].attributesToNode();
            String name = entries[i].getName();
            if (name != null) child.setAttribute("name", name);
            list.addChild(child);
        }
        return list;
    }
}
