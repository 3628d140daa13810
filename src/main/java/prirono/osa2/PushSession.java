/*
 * Opens a push stream for a PushSession2. On start it takes all incoming XML and sends one open
 * command built from the owner's push id, URL, ingest items, optional password and local stream
 * name. It completes on the first isopen reply.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.Handle;
import prirono.client.ProtocolConstants;
import prirono.client.ProtocolHandler;
import prirono.util.xml.XmlNode;

public final class PushSession extends AbstractSession implements ProtocolHandler, ProtocolConstants {
	private PushSession2 session;
	@Override
	protected void onStart() {
		// Push sessions take all input on socket.
		setReceiver(session.createReceiver(this, true));
		// sending open request
		XmlNode cmd = new XmlNode("e");
		cmd.setAttribute("cmd", "open");
		cmd.setAttribute("type", "push");
		cmd.setAttribute("unexpandedoctolink", session.pushId);
		cmd.setAttribute("url", session.pushUrl);
		XmlNode in = new XmlNode("ingest");
		// The ingest child is always sent, and it is empty when there are no ingest items.
		if (session.ingestCollection != null && !session.ingestCollection.isEmpty()) {
			in.addChildren(session.ingestCollection);
		}
		cmd.addChild(in);
		// A null or empty push auth leaves out ppsw entirely.
		if (session.pushAuth != null && session.pushAuth.length() != 0) {
			cmd.setAttribute("ppsw", session.pushAuth);
		}
		if (session.streamName2!= null) {
			cmd.setAttribute("localput", session.streamName2);
			cmd.setAttribute("pm.embed", session.streamName2);
		}
		Handle h = session.submitTask(new PushOpenRequest(this, cmd));
		if (h != null)
			attach(h);
	}
	public PushSession(PushSession2 owner1) {
		super(owner1.scheduler);
		session = owner1;
	}
	@Override
	public void handle(XmlNode xml) {
		if (isShutdown()) {
			return;
		}
		String cmd = xml.getAttribute("cmd", "");
		if (cmd.equals("isopen")) {
			SessionLog.log("Push session is open.", 15, session.logTag);
			complete(40001);
		} else {
			// Status updates are forwarded while waiting; other commands are only logged.
			if (!session.handleStatusUpdate(xml)) {
				SessionLog.log("Got cmd " + cmd + " while waiting for isopen", 15, session.logTag);
			}
		}
	}
	static PushSession2 getSession(PushSession pushSession) {
		return pushSession.session;
	}
}
