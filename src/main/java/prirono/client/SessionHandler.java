/*
 * What SessionManager routes peer nodes to by id and periodically flushes.
 */
package prirono.client;

import prirono.Closeable;
import prirono.util.xml.XmlNode;

public interface SessionHandler extends ProtocolConstants, Closeable {
    void handleRemoteNode(XmlNode node);
    void flush();
}
