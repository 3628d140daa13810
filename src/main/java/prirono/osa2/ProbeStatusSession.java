/*
 * Asks the server for a probestatus through a host BaseSession and records the reply into a
 * StatusRegistry. It registers as a non-exclusive handler, so it sees nodes only while the host
 * has no exclusive handler. It marks the reply hasBeenHandled so the host does not process it
 * further. Only a status reply on a PushSession2 host is accepted.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.client.StatusRegistry;
import prirono.client.ProtocolConstants;
import prirono.client.ProtocolHandler;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class ProbeStatusSession extends AbstractSession implements ProtocolHandler, ProtocolConstants {
	private BaseSession session;
	private final StatusRegistry reporter;
	private final boolean verbose;
	private final String pid;
	@Override
	protected void onStart() {
		XmlNode cmd = new XmlNode("e");
		setReceiver(session.createReceiver(this, false));
		cmd.setAttribute("cmd", "probestatus");
		if (!verbose) {
			cmd.setAttribute("logsua", "false");
			cmd.setAttribute("logpm", "false");
		}
		session.sendNode(cmd);
	}

	public static boolean isStatusReply(BaseSession session1, XmlNodeView xml) {
		return(xml.getAttribute("cmd", "").equals("status") && session1 instanceof PushSession2);
	}

	public ProbeStatusSession(BaseSession session1, StatusRegistry reporter1, boolean verbose1, String pid1) {
		super(session1.scheduler);
		session = session1;
		reporter = reporter1;
		verbose = verbose1;
		pid = pid1;
	}

	@Override
	public void handle(XmlNode xml) {
		if(isShutdown())
			return;
		if(!isStatusReply(session, xml))
			return;
		try {
			ProbeStatusSession.reportStatus(session, xml, reporter);
			xml.setAttribute("hasBeenHandled", "true");
			complete(40001);
		} catch (CharDecodeException e) {
			reporter.putStatus(pid, "Internal probe parse error occurred. ", 0, e.toString());
			complete(40099);
		}
	}

	/**
	 * A reply with status entries is merged as is. Otherwise a PushSession2 gets one Pushing
	 * entry: 4 when the description holds Src:Ok, Push:Ok and Backend:Ok, else 2 within ten
	 * seconds of the start time, 0 after that, and Integer.MAX_VALUE if no start time was
	 * recorded. Example: started 4000 ms ago with Push:Fail gives 2.
	 */
	public static void reportStatus(BaseSession baseSession, XmlNodeView xn, StatusRegistry result) throws CharDecodeException {
		if(StatusRegistry.hasStatuses(xn))
			result.merge(new StatusRegistry(xn));
		else if(baseSession instanceof PushSession2) {
			int pendingStatus=Integer.MAX_VALUE;
			int status=0;
			if (baseSession.getStartTime() != -1)
			{
				// sessions younger than ten seconds are still starting up
				pendingStatus=((baseSession.scheduler.now() - baseSession.getStartTime() <= 10 * 1000) ? 2 : 0);
			}
			String ud=null;
			String userdescription = xn.getAttribute("userdescription", null);
			// A missing description leaves status 0 and puts the explanation into the detail
			// field.
			if (userdescription == null) {
				userdescription = "No description available. ";
				ud = "No userdescription in xml probe reply. ";
			} else {
				status = (userdescription.indexOf("Src:Ok")!=-1 && userdescription.indexOf("Push:Ok")!=-1 && userdescription.indexOf("Backend:Ok")!=-1) ? 4 : pendingStatus;
			}
			result.putStatus("Pushing", userdescription, status, ud);
		}
	}
}
