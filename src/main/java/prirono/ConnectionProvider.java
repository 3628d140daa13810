/*
 * Creates connection handles under a parent component and describes itself as an XML view.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public interface ConnectionProvider {

    public ConnectionHandle createConnection(Stallable parent, SystemContext ctx);

    public XmlNodeView describe();

}
