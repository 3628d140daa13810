/*
 * One end of an XML node stream: it takes nodes through handleNode, so two endpoints (a socket
 * session and a session manager) are joined by making each the other's sink.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

public interface XmlEndpoint extends XmlNodeSink {
    @Override
    void handleNode(XmlNode node);
}
