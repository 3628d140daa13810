/*
 * Endpoint that takes nodes through handleNode and writes its own output to the sink given by
 * setSink.
 */
package prirono.client;

import prirono.Closeable;
import prirono.util.xml.XmlNode;

public interface XmlSessionTarget extends Closeable, XmlEndpoint, ProtocolConstants {
    void setSink(XmlNodeSink sink);
    @Override
    void handleNode(XmlNode node);
}
