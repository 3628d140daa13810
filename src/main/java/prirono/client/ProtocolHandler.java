/*
 * Takes the protocol messages meant for one session (or for a task working inside it).
 */
package prirono.client;

import prirono.util.xml.XmlNode;

public interface ProtocolHandler {
    void handle(XmlNode xml);
}
