/*
 * Handles the dalvik XML session with the client process. The only command it acts on is open: it
 * passes osaport to the core's completion handler, records sendnwevents, and when that is true and
 * a network status service exists, registers for status changes and sends the current status at
 * once. Later changes arrive through newStatus and are posted to the stallable, which forwards an
 * nwstatus node. When the listener registry fires, a shutdownclient node is sent.
 */
package prirono.p.android.dalvik;

import prirono.Stallable;
import prirono.client.BaseXmlSession;
import prirono.client.ProtocolConstants;
import prirono.util.CharDecodeException;
import prirono.util.Listener;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlNode;

public final class DalvikClientSession extends BaseXmlSession implements NetworkEventListener, ProtocolConstants {
    final DalvikClientCore core;

    public DalvikClientSession(DalvikClientCore dalvikClientCore, Stallable stallable,
                               Listener listener) {
        super(stallable);
        this.core = dalvikClientCore;
        listener.addListener(new ShutdownRunnable(this));
    }

    @Override
    public void newStatus(NetworkStatus networkStatus) {
        // Changes arriving after the session finished are dropped.
        if(!isFinished()) {
            this.stallable.post(new NetworkStatusRunnable(this, networkStatus));
        }
    }

    @Override
    protected void processNode(XmlNode xmlNode) throws CharDecodeException {
        // A missing cmd reads as empty and ends in the unknown-command log.
        String cmd = xmlNode.getAttribute("cmd", "");
        if("open".equals(cmd)) {
            try {
                int parseIntAttr = ParseUtil.parseIntAttr(xmlNode, "osaport");
                DalvikClientCore.getCompletionHandler(this.core).onPort(parseIntAttr);
                boolean parseBooleanAttrOrDefault = ParseUtil.parseBooleanAttrOrDefault(xmlNode, "sendnwevents", false);
                DalvikClientCore.setStarted(this.core, parseBooleanAttrOrDefault);
            } catch (CharDecodeException e) {
                DalvikClientCore.getLogReceiver(this.core).log("dalviksc",
                        "Error parsing open msg: " + xmlNode);
                return;
            }
            if(DalvikClientCore.isStarted(this.core) && DalvikClientCore.getNetworkStatusService(this.core) != null) {
                DalvikClientCore.getNetworkStatusService(this.core).addListener(this);
                forwardNode(buildStatusNode(DalvikClientCore.getNetworkStatusService(this.core).getNetworkStatus()));
                return;
            }
            return;
        }
        DalvikClientCore.getLogReceiver(this.core).log("dalviksc", "Received unknown cmd: " + cmd);
    }

    protected XmlNode buildStatusNode(NetworkStatus networkStatus) {
        // For example, the result is a node e with cmd=nwstatus plus state, detailedstate, type
        // and subtype copied from the status.
        XmlNode xmlNode = new XmlNode("e");
        xmlNode.setAttribute("cmd", "nwstatus");
        xmlNode.setAttribute("state", networkStatus.state);
        xmlNode.setAttribute("detailedstate", networkStatus.detailedstate);
        xmlNode.setAttribute("type", networkStatus.type);
        xmlNode.setAttribute("subtype", networkStatus.subtype);
        return xmlNode;
    }
}
