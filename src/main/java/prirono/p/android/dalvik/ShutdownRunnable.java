/*
 * Registered on the listener registry by each DalvikClientSession; when run it sends the client a
 * node e with cmd=shutdownclient.
 */
package prirono.p.android.dalvik;

import prirono.util.xml.XmlNode;

public class ShutdownRunnable implements Runnable {

    final DalvikClientSession session;

    ShutdownRunnable(DalvikClientSession dalvikClientSession) {
        this.session = dalvikClientSession;
    }

    @Override
    public void run() {
        XmlNode xmlNode = new XmlNode("e").setAttribute("cmd", "shutdownclient");
        this.session.forwardNode(xmlNode);
    }
}
