/*
 * Requests time information with a probetime command tagged by a tid and waits for the matching
 * timeinfo reply. It registers no receiver itself, so nodes arrive only through calls to
 * handleTimeInfo. That method accepts only an unshut session and a timeinfo with the same tid,
 * marks it handled, parses it, and on success completes before notifying the listener. A pid must
 * be set, and the public flags must be set, before start for them to take effect.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.client.ProtocolConstants;
import prirono.client.problem.ProblemFactory;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.CharDecodeException;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class TimeProbeSession extends AbstractSession implements ProtocolConstants {
	private String pid = null;
	public boolean logEnabled = false;
	public boolean includeLatency = false;
	private PlaySession owner;
	private String tid;
	private TimeInfoListener timeInfoListener;

	public TimeProbeSession(PlaySession session, String tid1, TimeInfoListener listener) {
		super(session.scheduler);
		owner = session;
		tid = tid1;
		timeInfoListener = listener;
	}

	public boolean handleTimeInfo(XmlNode xml) {
		if (this.isShutdown())
			return false;
		if (!xml.getAttribute("cmd", "").equals("timeinfo")) {
			return false;
		}
		if (!xml.getAttribute("tid", "").equals(tid)) {
			return false;
		} else {
			xml.setAttribute("hasBeenHandled", "true");
		}
		TimeInfo timeInfo = null;
		try {
			timeInfo = parseTimeInfo(xml);
		} catch (CharDecodeException e) {
			this.fail(ProblemFactory.unsupportedProtocol("Could not parse timeinfo message: " + e.getMessage()));
			complete(40099);
			return true;
		}
		owner.logMessage("timeinfo: Got " + timeInfo, 15);
		complete(40001);
		timeInfoListener.gotTimeInfo(timeInfo);
		return true;
	}

	protected void setPid(String pid1) {
		pid = pid1;
	}

	@Override
	protected void onStart() {
		if (pid == null) {
			this.fail(ProblemFactory.internalError("Pid of probetime must be set before calling start."));
			return;
		}
		XmlNode cmd = new XmlNode("e");
		cmd.setAttribute("cmd", "probetime");
		cmd.setAttribute("tid", tid);
		if (includeLatency)
			cmd.setAttribute("includelatency", "true");
		if (!logEnabled) {
			cmd.setAttribute("logsua", "false");
			cmd.setAttribute("logpm", "false");
		}
		owner.sendXml(cmd);
	}

	protected static TimeInfo parseTimeInfo(XmlNode xml) throws CharDecodeException {
		// A missing wallclock gives -1; a VOD child selects on-demand info, otherwise the whole
		// node is parsed as live.
		long localTime = ParseUtil.getLongAttrOrDefault(xml, "wallclock", -1);
		XmlNodeView vodChild = xml.getChild("VOD", null);
		if (vodChild == null) {
			return new TimeInfoLive(localTime, xml);
		} else {
			return new TimeInfoOnDemand(localTime, vodChild);
		}
	}

}
