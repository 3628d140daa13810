/*
 * Takes XML nodes one at a time: what a session, a socket or a manager hands its nodes on to.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

public interface XmlNodeSink {
    void handleNode(XmlNode node);
}
