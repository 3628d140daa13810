/*
 * Tracks QoS timing for one play session and sends three kinds of messages through it: qosurl once
 * after the first onStart, qosimage once after the first accepted stream start, and repeated
 * qosupdate2 updates. Each send method checks its preconditions and returns early with a log when
 * one is unmet. onSessionReady calls all three again, so a qosurl or qosimage that was blocked
 * only because the session was not ready is sent then. qosupdate2 is rate limited through
 * lastSendTime and sentCount. When a send comes too early, the shared sendTask is scheduled on the
 * Stallable to retry later.
 */
package prirono.osa2;

import prirono.client.ProtocolConstants;
import prirono.Stallable;
import prirono.util.xml.XmlNode;

/**
 * Sends the QoS messages (qosurl, qosimage and qosupdate2) of a play session.
 */
public final class QosStatistic implements ProtocolConstants {
	//All the tasks of this object should be scheduled with this Stallable object
	private final Stallable scheduler;

	/**
	 * Used for logging, for sending every XML message, and for its clock, which drives the
	 * qosupdate2 rate limit.
	 */
	private final PlaySession session;
	/**
	 * Wall-clock time taken at construction and reported as tsuserrequest in the qosplay node.
	 */
	private final long userRequestTime;
	//The time of the first onStart() call for this pid.
	private long timestampStart = -1;

	//The time when someone called eventStreamStart2()
	private long streamStartTime = -1;
	//true after eventStreamStart2 has been called
	private boolean streamStartCalled;

	//true after the qosurl message has been sent
	private boolean qosUrlSent = false;
	//true after the qosimage message has been sent
	private boolean qosImageSent = false;

	//Whether a reported stream start can be consumed; set by setStreamConsumable().
	private boolean streamConsumable;
	//Number of qosupdate2 messages sent so far.
	private int sentCount = 0;

	/**
	 * Set once by setReportedUpdates. If both stay false, sendQosUpdate always returns before
	 * building a message.
	 */
	protected boolean reportBuffering, reportDropped;
	//true once the API user has specified which updates are reported
	private boolean updatesConfigured;

	//Sent as the sendingqosimage attribute of the qosurl message; null if not set.
	private Boolean reportingStreamStart = null;

	//wee need this one to know if we are allowed to send QosUpdate2 message with actual data.
	private boolean sessionReady;

	//Number of times onStart() has been called.
	private int openCount;

	/**
	 * Reported as droppedframes and reset to 0 after each send that includes it.
	 */
	private long droppedFrames = 0;

	//Time when last successfully QosUpdate2 was sent.
	//0 if not sent yet.
	private long lastSendTime = 0;

	//Buffer time in millis of deferred qosupdate2 sends, carried into the next send.
	private long pendingBufferTime = 0;

	/**
	 * openCount starts at 0, so the first onStart is the one that records timestampStart and tries
	 * qosurl.
	 */
	QosStatistic(PlaySession session, Stallable scheduler) {
		this.session = session;
		this.userRequestTime = System.currentTimeMillis();
		this.scheduler = scheduler;
		this.openCount = 0;
	}

	/**
	 * Sends a qosupdate2 message. Unless forced, messages are sent no more often
	 * than getMinInterval() allows; otherwise the send is scheduled for later.
	 * @param bufferTimeMilis buffer time in millis to report.
	 * @param force true to send regardless of the minimum interval.
	 */
	private void sendQosUpdate(long bufferTimeMilis, boolean force) {
		//Do we have a session and is it ready?
		if (!sessionReady) {
			// Nothing is scheduled here. onSessionReady later calls this again with force set.
			session.logMessage("Could not send qosupdate2 message as the play session is not ready yet. ", 10);
			return;
		}

		//Has the API user specified which what we need to report?
		if (!updatesConfigured) {
			session.logMessage("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported", 15);
			return;
		}

		//Even the data is there; has the API user set more that one update flag?
		if (!reportBuffering && !reportDropped) {
			session.logMessage("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ", 15);
			return;
		}

		bufferTimeMilis += pendingBufferTime;
		//Does the data make sense?	
		boolean containsNonSignificantData = !((reportBuffering && bufferTimeMilis > 0) || (reportDropped && droppedFrames > 0));
		// Example: reportBuffering is true, reportDropped is false and bufferTimeMilis is 0, so
		// the data is not significant. The very first message still goes out, because lastSendTime
		// is 0. After that, such updates are dropped.
		if (containsNonSignificantData) {
			if (this.lastSendTime != 0) { //Have we send QosUpdate2 message before? If so don't any not significant QosUpdate2 updates.
				session.logMessage("Could not send qosupdate2 message as we have no data to send. ", 15);
				return;
			}
		}

		// The session clock is used for the interval check, while the tsnow attribute uses System
		// time.
		long now = session.stallable.currentTime();
		//If pid has not send QosUpdate2 already, then just do it.
		//Otherwise wee will need to wait until minInterval have passed.
		boolean hasNotSendYet = this.lastSendTime <= 0;

		// Example: sentCount is 3, lastSendTime is 100000 and now is 104000. The minimum interval
		// is 10000, so the next allowed send is at 110000 and the retry is scheduled in 6000 ms.
		// Forced calls skip this check.
		if (!hasNotSendYet && !force ) {	//If and only we have send before;
			long minInterval = getMinInterval();
			long nextAllowedSend = this.lastSendTime + minInterval;
			//When will we be allowed to send next QosUpdate2 message?
			boolean nextAllowSendIsInTheFuture = nextAllowedSend > now;
			if (nextAllowSendIsInTheFuture) { // If we have send before, and it has not been long time
				long delay = (nextAllowedSend - now);
				session.logMessage("Will not send qosupdate2 message now as we did it not so long ago. Trying agian in " + delay + " millis", 15);
				// sendTask retries with force set; the buffer time is kept in pendingBufferTime.
				pendingBufferTime = bufferTimeMilis;
				scheduler.schedule(delay, sendTask);
				return;
			}
		}

		//We will send our data right away. So there is no need to schedule another consolidated send.
		scheduler.cancel(sendTask);
		pendingBufferTime = 0;


		//Main path. Do the actual serialize, cleanup and send!
		//Create the node to send
		XmlNode messageNode = new XmlNode("e");
		messageNode.setAttribute("cmd", "qosupdate2");
		//Tell the receiver what data we have
		if (reportBuffering) {
			// bufcount is "1" whenever any nonzero buffer time is reported.
			messageNode.setAttribute("bufcount", bufferTimeMilis == 0 ? "0" : "1");
			messageNode.setAttribute("bufmillis", bufferTimeMilis + "");
			messageNode.setAttribute("bufeventmillis", bufferTimeMilis + "");
		}
		if (reportDropped) {
			messageNode.setAttribute("droppedframes", droppedFrames + "");
			droppedFrames = 0; //reset for after having sendt them
		}
		messageNode.setAttribute("tsnow", System.currentTimeMillis() + "");
		session.logMessage("Sending qosupdate2 message: " + messageNode.toXmlString(), 15);
		// lastSendTime and sentCount are updated before sendXml, so they already count this
		// message even if sending throws.
		this.lastSendTime = now;
		sentCount++;
		//Now send the data!
		session.sendXml(messageNode);
	}

	protected void onStart() {
		this.openCount++;
		// Only the first start records timestampStart. Later starts just increment openCount.
		if (openCount == 1) { //first start for this pid
			this.timestampStart = System.currentTimeMillis();
			// If the session is not ready yet, qosurl waits until onSessionReady calls sendQosUrl
			// again.
			sendQosUrl();
		}
	}

	/**
	 * Builds the qosplay node for the play message.
	 * @param pullSession the open pull session, used for tsopen and tsisopen.
	 * @return the qosplay node, or null if there is no open pull session.
	 */
	protected XmlNode buildPlayNode(PullSession2 pullSession) {
		//Do we have a session?
		if (pullSession == null || !pullSession.isOpen()) {
			session.logMessage("Could not append qosplay node to play message as we have no open pull session session yet. ", 10);
			return null;
		}

		//Sending qosplay node
		XmlNode ret = new XmlNode("qosplay");
		ret.setAttribute("timescale", "system");
		ret.setAttribute("tsnow", System.currentTimeMillis() + "");	//System time
		// tsopen and tsisopen come from the pull session's pull object, which is why an open pull
		// session is required.
		ret.setAttribute("tsopen", pullSession.pull.getStartTime() + "");
		ret.setAttribute("tsisopen", pullSession.pull.getOpenTime() + "");
		ret.setAttribute("tsuserrequest", this.userRequestTime + "");	//time when this object was created
		return ret;
	}

	/**
	 * Sends the qosurl message once the session is ready and timestampStart is set.
	 */
	private void sendQosUrl() {
		//Do we have a session and is it ready?
		if (!sessionReady) {
			session.logMessage("Could not send qosurl message as play sesion is not ready yet", 15);
			return;
		}

		//Is data ready?
		if (this.timestampStart == -1) {
			session.logMessage("Could not send qosurl message as we have no time stamp to send. ", 15);
			return;
		}

		// Only one qosurl is sent per object. The flag is set just before sending.
		if (qosUrlSent) {
			session.logMessage("Could not send qosurl message as we have already sent it once ", 15);
			return;
		}

		XmlNode messageNode = new XmlNode("e");
		messageNode.setAttribute("cmd", "qosurl");
		messageNode.setAttribute("tsnow", this.timestampStart + "");	//Time of the first onStart() for this pid.
		// reportingStreamStart can only change while timestampStart is -1, so it is fixed before
		// any qosurl can be built.
		if (this.reportingStreamStart != null) messageNode.setAttribute("sendingqosimage", this.reportingStreamStart.toString());
		if (this.streamType != null) messageNode.setAttribute("streamtype", this.streamType);
		if (this.streamDuration != null) messageNode.setAttribute("duration", this.streamDuration);

		qosUrlSent = true;
		session.sendXml(messageNode);
	}

	/**
	 * Takes the stream type and duration of the resolved playback info; both go with the qosurl
	 * message.
	 */
	protected void update(String streamType, String streamDuration) {
		this.streamType = streamType;
		this.streamDuration = streamDuration;
	}

	private String streamType;

	private String streamDuration;

	private void sendQosImage() {
		//Do we have a session and is it ready?
		if (!sessionReady) {
			session.logMessage("Could not send qosimage message as play sesion is not ready yet", 15);
			return;
		}

		//Was it send before?
		if (qosImageSent) {
			session.logMessage("Could not send qosimage message as we have already sent it once ", 15);
			return;
		}

		//Is data ready?
		if (this.streamStartTime == -1) {
			session.logMessage("Could not send qosimage message as we have no data to send (yet). ", 15);
			return;
		}

		XmlNode messageNode = new XmlNode("e");
		messageNode.setAttribute("cmd", "qosimage");
		messageNode.setAttribute("tsnow", this.streamStartTime + "");

		qosImageSent = true;
		session.sendXml(messageNode);
	}

	/**
	 * Should be called by API users when the stream is actually started.
	 * Only the first call for a pid is handled; later calls are ignored.
	 */
	public void eventStreamStart2() {
		//We have been called before.
		if (streamStartCalled) {
			session.logMessage("API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ", 15);
			return;
		}
		// The flag is set before the consumable check, so a call made while not consumable uses up
		// the only chance. isEventStreamStarted still returns true afterwards.
		streamStartCalled = true;
		//The stream start can only be used while it is consumable
		if (!streamConsumable) {
			session.logMessage("Someone tried to report stream start for the first time for a pid, but we are not able to consume it right now. I.e. the latest gotUrl() call that this QosStatistic object was provided in, was not caused directly by a play request (e.g. an auto-bitrate change) and after that someone tried to set stream start.", 10);
			return;
		}
		//We have been called before.
		if (streamStartTime != -1) {
			session.logMessage("Someone tried to report stream start more than once! ", 10);
			return;
		}
		// This uses wall-clock time. If the session is not ready, sendQosImage defers and
		// onSessionReady sends it later.
		this.streamStartTime = System.currentTimeMillis();
		sendQosImage();
	}
	
	/**
	 * Returns true if eventStreamStart2() has been called
	 */
	public boolean isEventStreamStarted(){
		return streamStartCalled;
	}

	/**
	 * A single shared instance so that scheduler.schedule and scheduler.cancel in sendQosUpdate
	 * act on the same task.
	 */
	private final Runnable sendTask = new Runnable() {
		public void run() {
			sendQosUpdate(0, true);
		}
	};

	/**
	 * @return the minimum number of milliseconds between two qosupdate2 messages.
	 * The interval is shorter for the first 5 messages.
	 */
	private long getMinInterval() { //in milliseconds
		// Example: for sentCount 0 to 4 the interval is 10000 ms, and from the sixth message on it
		// is 60000 ms.
		if (sentCount < 5) { // we allow higher update frequency the first 5 times
			return 10 * 1000;
		}
		return 60 * 1000;
	}

	/**
	 * Called once the play session is ready.
	 */
	protected void onSessionReady() {
		// The flag must be set before the sends below, otherwise each would return early.
		this.sessionReady = true;
		// Forced, so the interval check is skipped. It still returns early if the updates are not
		// configured yet.
		sendQosUpdate(0, true);
		sendQosUrl();
		sendQosImage();
	}

	public void setReportedUpdates(boolean reportBuffering, boolean reportDropped) {
		// Only the first call takes effect, so the reported fields cannot change after qosupdate2
		// sending has started.
		if (updatesConfigured) {
			session.logMessage("Not setting which QoS update data to report, as we have already done that. Arguments where Buffering: " + reportBuffering + ", dropped: " + reportDropped + ". +Already set where Buffering: " + this.reportBuffering + ", dropped: " + this.reportDropped + ".", 15);
			return;
		}

		updatesConfigured = true;
		this.reportDropped = reportDropped;
		this.reportBuffering = reportBuffering;

		session.logMessage("Setting which QoS update data to report. Buffering: " + this.reportBuffering + ", dropped: " + this.reportDropped, 15);

		//Send the first QosUpdate message right away. Wee do NOT wait for minInterval here
		sendQosUpdate(0, true);
	}

	protected void setReportingStreamStart2(Boolean reportingStreamStart) {
		//Will not do anything if timestampStart != -1
		if (this.timestampStart == -1) {
			this.reportingStreamStart = reportingStreamStart;
		}
		else
			session.logMessage("setReportingStreamStart(" + reportingStreamStart + ") called after setGotUrl(), so it has no effect.", 10);
	}

	/**
	 * Forwards to sendQosUpdate(bufferTimeMilis, forceSend).
	 * @param bufferTimeMilis
	 * @param forceSend
	 */
	static void forwardQosUpdate(QosStatistic qosStatistic, long bufferTimeMilis, boolean forceSend) {
		// A static package-level entry point that lets other package code reach the private
		// sendQosUpdate.
		qosStatistic.sendQosUpdate(bufferTimeMilis, forceSend);
	}

	protected void setStreamConsumable(boolean mediaConsumable) {
		// Read only by eventStreamStart2. A false value makes a stream start report get discarded
		// permanently.
		this.streamConsumable = mediaConsumable;
	}
}
