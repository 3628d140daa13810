/*
 * Takes the reply messages of a request a session has sent to its peer.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

public interface MessageHandler {
    void handleMessage(XmlNode xml);
}
