/*
 * Drives one play request on a shared pull session. onStart sends a "play" command tagged with a
 * fresh pid, and handleMessage then accepts only replies that carry that pid. Each "url" reply
 * becomes a PlaybackConfig in urlQueue, and tryReleaseNextUrl hands these to the pull session one
 * at a time as seek requests; clips added by addClip wait until the first url arrives. Status and
 * time replies update the value trackers and reach the listeners only while this session is the
 * pull session's currently playing one. Callers must set player settings, params and listeners
 * before setPullSession, because that call registers QoS work and starts the session.
 */
package prirono.osa2;

import prirono.BaseSession;
import prirono.Stallable;
import prirono.StopSignal;
import prirono.client.MessageHandler;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.CharDecodeException;
import prirono.util.ParseUtil;
import prirono.util.StringList;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PlaySession extends BaseSession implements MessageHandler, ProtocolConstants, StreamSignalListener, MediaPlayerSource {
    /**
     * Shared by all instances; nextPid increments it, so pids are "1", "2", ... in start order
     * within the process.
     */
    private static int sessionCount = 0;

    private QosStatistic playerSettings;
    /**
     * Set by the first "url" reply; until then flushClips keeps every clip in clipQueue.
     */
    private boolean gotUrl = false;
    /**
     * Run in onStart just before the play command is built, and only when the pull session is
     * open.
     */
    public Runnable startCallback = null;
    /**
     * The owner's hook, run in onStart after startCallback, just before the play command is built.
     */
    public Runnable callback = null;
    private PullSession2 pullSession = null;
    private String pid = null;
    private TimeProbeSession timeRequest = null;

    private final StringValueTracker streamInfo = new StringValueTracker(this);
    private final IntValueTracker rateSetInfo = new IntValueTracker(this);
    private final StringValueTracker sourceInfo = new StringValueTracker(this);
    private final StringValueTracker mcastInfo = new StringValueTracker(this);
    private final HashMap extraParams = new HashMap();

    /**
     * When set, releaseUrl sends a null seek and "playerrel" instead of the queued url, then
     * clears the flag.
     */
    private boolean playerReqPending = false;
    private final StringList clipQueue = new StringList();
    /**
     * Pending PlaybackConfig entries in arrival order; a user-requested url clears all earlier
     * entries (see queueUrl).
     */
    private final RingList urlQueue = new RingList();
    /**
     * Most recently released url; while it is null, tryReleaseNextUrl waits for the playback info
     * to resolve.
     */
    private PlaybackConfig currentUrl = null;
    /**
     * One task instance, reused both as the whenResolved callback and as each released config's
     * pendingTask.
     */
    private final Runnable queueRunner = new ReleaseNextUrlTask(this);

    /**
     * Chooses both the seek element sent with "play" (buildSeekXml) and the local start position
     * given to each url (computeSeekPosition); values outside 2 to 6 mean no seek.
     */
    private byte seekType;
    private final long seekValue;

    /**
     * Sent as the "localput" play attribute; only the private constructor sets it, so sessions
     * from the public constructors, copies included, send none.
     */
    private final String localPut;

    private StreamInfoListener streamInfoListener;
    private TimeInfoListener timeInfoListener;
    private UMetaDataListener uMetaDataListener;
    private MultiStreamInfoListener multiStreamListener;
    private StreamSignalListener streamSignalListener;

    private PlaySession(byte seekType, long seekValue, Stallable stallable, String localPut) {
        super(stallable);
        this.seekType = seekType;
        this.seekValue = seekValue;
        this.localPut = localPut;
    }

    /**
     * Fails with an internal-error problem unless the pull session is set and open. The pid is
     * taken here, so each start gets a new one. The play node collects QoS data, extra params,
     * localput, sendtime and seek data; listeners then get the initial stream info, and the
     * command is sent. A time probe requested before start is started only after the play command
     * and carries the same pid.
     */
    @Override
    protected void onStart() {
        if (pullSession == null) {
            reportProblem(ProblemFactory.internalError("Pull session must be set before calling start."));
            return;
        }
        if (!pullSession.isOpen()) {
            reportProblem(ProblemFactory.internalError("Pull session must be open before calling start."));
            return;
        } else if (startCallback != null) {
            startCallback.run();
        }
        if (callback != null)
            callback.run();

        this.pid = nextPid();

        link(pullSession);
        link(pullSession.openFor(this, false));
        link(new PendingChangeCheck(this));

        final XmlNode play = new XmlNode("e");
        play.setAttribute("cmd", "play");
        play.setAttribute("pid", this.pid);

        if (playerSettings != null) {
            final XmlNode xmlNode = playerSettings.buildPlayNode(pullSession);
            if (xmlNode != null)
                play.addChild(xmlNode);
        }

        // extraParams entries become attributes of the play node, so putParams takes effect only
        // if called before start.
        if (!extraParams.isEmpty())
            play.addAttributes(extraParams);

        if (localPut != null)
            play.setAttribute("localput", localPut);

        if (pullSession.timeInfoEnabled)
            play.setAttribute("sendtime", "true");

        final XmlNode seekData = buildSeekXml();
        if (seekData != null)
            play.addChild(seekData);

        // Listeners get the trackers' current values here, before any statusstream reply has
        // updated them.
        notifyMultiStreamInfo();
        notifyStreamInfo();

        pullSession.sendXml(play);

        // A probe requested before start got no pid in requestTimeInfo, so it is given one and
        // started here.
        if (timeRequest != null) {
            timeRequest.setPid(pid);
            timeRequest.start();
        }
        if (playerSettings != null) {
            playerSettings.onSessionReady();
        }
    }

    /**
     * Copy constructor: carries over the seek settings, start callback, extra params, QoS report
     * flags and listeners. It does not carry the pull session, pid, localput, queues or clips, so
     * the copy needs its own setPullSession call to start. The QoS object is new and bound to the
     * copy; only its reporting flags are copied.
     */
    public PlaySession(final PlaySession playSession) {
        this(playSession.seekType, playSession.seekValue, playSession.stallable);
        startCallback = playSession.startCallback;
        callback = playSession.callback;
        extraParams.putAll(playSession.extraParams);

        if (playSession.playerSettings != null) {
            setPlayerSettings(new QosStatistic(this, stallable));
            playerSettings.setReportedUpdates(playSession.playerSettings.reportBuffering, playSession.playerSettings.reportDropped);
        }

        streamInfoListener = playSession.streamInfoListener;
        timeInfoListener = playSession.timeInfoListener;
        uMetaDataListener = playSession.uMetaDataListener;
        multiStreamListener = playSession.multiStreamListener;
        streamSignalListener = playSession.streamSignalListener;
    }

    public PlaySession(byte seekType, long seekValue, Stallable stallable) {
        this(seekType, seekValue, stallable, null);
    }

    /**
     * Pre-increments the shared counter, so the first pid issued is "1"; pid stays null until
     * onStart, and logMessage shows "[no pid]" until then.
     */
    private static String nextPid() {
        sessionCount++;
        return String.valueOf(sessionCount);
    }

    /**
     * Stores the pull session and then starts this session. If player settings exist, an
     * InfoUpdateTask is queued to run once the pull session's playback info resolves, so
     * setPlayerSettings must be called first for that task to be registered.
     */
    public void setPullSession(PullSession2 pullSession) {
        this.pullSession = pullSession;

        if (playerSettings != null)
            this.pullSession.playback.whenResolved(new InfoUpdateTask(this));

        start();
    }

    /**
     * Before the first url arrives the clip is only queued; it is sent later by the flushClips
     * call in handleMessage.
     */
    public void addClip(String url) {
        clipQueue.add(url);
        flushClips();
    }

    /**
     * Sends every queued clip in order and empties the queue. It does nothing but log while the
     * queue is empty, no url has arrived yet, or the session is shut down, so in those cases clips
     * wait instead of being dropped.
     */
    private void flushClips() {
        if (clipQueue.isEmpty() || !gotUrl || isShutdown()) {
            logMessage("Can not send clips. clips.isEmpty(): " + clipQueue.isEmpty() + ", gotUrl: " + gotUrl + ", isShutdown(): " + isShutdown(), 15);
            return;
        }

        for (int ix = 0; ix < clipQueue.size(); ix++) {
            sendClip(clipQueue.get(ix));
        }

        // Cleared after the loop, so each clip is sent once; sendClip can still drop a clip
        // silently if the pull session cannot send.
        clipQueue.clear();
    }

    /**
     * Moves config from the queue to currentUrl and asks the pull session to seek to it, passing
     * its url, its duration and a start time that depends on whether playback is on demand.
     */
    private void releaseUrl(PlaybackConfig config, String reason) {
        urlQueue.removeElement(config);
        currentUrl = config;
        currentUrl.pendingTask = queueRunner;

        if (playerReqPending) {
            logMessage("We should have released the url '" + config.playerUrl + "' from the pending url queue since " + reason + ", but we have a pending playerreq. ", 15);
            playerReqPending = false;

            //We release a null url.
            final XmlNode playerRelease = new XmlNode("e");
            playerRelease.setAttribute("cmd", "playerrel");
            playerRelease.setAttribute("pid", pid + "");
            logMessage("We release a null url. ", 15);
            pullSession.requestSeek(null, -1l, 0l, config);
            pullSession.sendXml(playerRelease);
        } else {
            logMessage("Releasing the url '" + config.playerUrl + "' from the pending url queue since " + reason, 15);
            pullSession.requestSeek(config.playerUrl, config.duration, config.getEffectiveTime(pullSession.playback.isOnDemand()), config);
        }
    }

    /**
     * Release rules, in order. An empty queue does nothing. If no url has been released yet, it
     * waits until the playback info is resolved, re-running through queueRunner. A user-requested
     * head entry is released at once. A non-user-requested head entry is released only after the
     * current url reports its buffer done; otherwise it stays queued until the next call.
     */
    private void tryReleaseNextUrl() {
        if (urlQueue.isEmpty()) {
            logMessage("SuaPlaySession.tryReleaseNextUrl() called, but the pending url queue is empty.", 15);
            return;
        }
        // Only the head is inspected; later entries wait their turn.
        final PlaybackConfig nextKey = (PlaybackConfig) urlQueue.getFirstKey();

        if (currentUrl == null) {
            if (pullSession.playback.isResolved())
                releaseUrl(nextKey, " this is first url since listeninfo is ready.");
            else {
                logMessage("Could not release the next item from the pending url queue since listeninfo is not resolved yet - so we wait for that.", 15);
                pullSession.playback.whenResolved(queueRunner);
            }
        } else if (!nextKey.nonUserRequested)
            releaseUrl(nextKey, " this is a user requested url.");
        else if (currentUrl.isBufferDone())
            releaseUrl(nextKey, " old url has finished playing buffer.");
        else
            logMessage("Could not release the next item from the pending url queue since the latest released url has not finished playing it's buffer yet.", 15);
    }

    /**
     * If the session is inactive, or the pull session is already shut down, the stop completes
     * locally with nothing sent. Otherwise a stop hold keyed by the pid string is added, which
     * handleMessage releases when the matching isstopped2 reply arrives, and a stop2 command
     * carrying any problem recorded on this session is sent.
     */
    @Override
    public void stop(StopSignal check) {
        logMessage("Stop called on play session.", 15);

        if (!isActive()) {
            finishStop(check);
            return;
        }

        if (pullSession != null && pullSession.isShutdown()) {
            logMessage("Stop called on play session, but parent pull session is also shut down, so we do nothing here.", 15);
            finishStop(check);
            return;
        }

        logMessage(pullSession + "Stopping play session.", 15);

        addStopHold((Object) (pid + ""));

        finishStop(check);

        final XmlNode stop = new XmlNode("e");
        stop.setAttribute("cmd", "stop2");
        stop.setAttribute("pid", pid + "");
        final Problem problem = Problem.fromSession(this);
        if (problem != null)
            Problem.appendTo(stop, problem);

        // Sent straight through the pull session rather than this class's sendXml, so that
        // method's isShutdown guard does not apply after finishStop.
        pullSession.sendXml(stop);
    }

    /**
     * One PullStreamPlayer serves as all five listeners, replacing any taken over by the copy
     * constructor.
     */
    public void setListeners(PullStreamPlayer listener) {
        multiStreamListener = listener;
        streamInfoListener = listener;
        timeInfoListener = listener;
        uMetaDataListener = listener;
        streamSignalListener = listener;

    }

    /**
     * Handles an xml message.
     */
    @Override
    public void handleMessage(XmlNode xml) {
        // Replies meant for other play sessions on the same pull session are skipped and left
        // unmarked.
        if (!xml.getAttribute("pid", "").equals(pid + "")) {
            return;
        }

        // Marks the node as consumed before dispatch, even when the command turns out to be
        // unknown.
        xml.setAttribute("hasBeenHandled", "true");

        final String cmd = xml.getAttribute("cmd", "");

        if (cmd.equals("url")) {
            PlaybackConfig urlMessage;
            try {
                // A decoding failure in the reply is reported as an error on the pull session, and
                // the url is dropped.
                urlMessage = new PlaybackConfig(xml, playerSettings, this, stallable);
            } catch (CharDecodeException e) {
                pullSession.reportError(e.getMessage());
                return;
            }

            if (playerSettings != null)
                playerSettings.onStart();
            // The start position comes from the seek settings; it is -1 when they give no local
            // position.
            urlMessage.setPositionTime(computeSeekPosition(urlMessage.duration));

            // Must be set before flushClips below, or the queued clips would stay queued.
            gotUrl = true;
            // For an on-demand stream still waiting on a duration, the url's duration lets the
            // playback info finish resolving.
            if (pullSession.playback.needsUrlDuration())
                pullSession.playback.setResolvedDuration(urlMessage.duration);

            flushClips();
            queueUrl(urlMessage);
        } else if (cmd.equals("isstopped2")) {
            // An isstopped2 while still active is a stop this session did not ask for and is
            // reported as a problem; after stop() it acknowledges the hold.
            if (isActive())
                reportProblem(Problem.fromNode(xml, true));
            else
                removeStopHold((Object) (pid + ""));
        } else if (cmd.equals("statusstream")) {
            boolean notifyMultiStream = streamInfo.setValueIfChanged(xml.getAttribute("stream", (String) null));
            // Uses |= rather than || so the rate set tracker is updated even when the stream value
            // has already changed.
            notifyMultiStream |= rateSetInfo.setValueIfChanged(ParseUtil.parseInt(xml.getAttribute("rateset", "-1"), -1));
            if (notifyMultiStream)
                notifyMultiStreamInfo();

            boolean notifyStreamInfo = sourceInfo.setValueIfChanged(xml.getAttribute("source", (String) null));
            notifyStreamInfo |= mcastInfo.setValueIfChanged(xml.getAttribute("mcaststatus", (String) null));
            if (notifyStreamInfo)
                notifyStreamInfo();
        } else if (timeRequest != null && timeRequest.handleTimeInfo(xml)) {
            logMessage("Time req answered. ", 15);
        } else if (cmd.equals("timeinfo") && !xml.hasAttribute("tid")) {
            TimeInfo info;
            try {
                info = TimeProbeSession.parseTimeInfo(xml);
            } catch (CharDecodeException e) {
                pullSession.reportError(e.getMessage());
                return;
            }
            logMessage("Got " + info, 15);
            if (timeInfoListener != null)
                timeInfoListener.gotTimeInfo(info);
        } else if (cmd.equals("umeta")) {
            if (pullSession.uMetaDataEnabled && uMetaDataListener != null) {
                uMetaDataListener.gotUMetaData(xml.getAttribute("umetatype", (String) null),
                                               xml.getChild("umeta", (XmlNodeView) null).toString(),
                                               ClientInfo.fromView(xml.getChild("clientinfo", (XmlNodeView) null)));
            } else
                logMessage("We got some umeta-data, but no listener was registered on the StreamPlayer.", 15);
        } else {
            logMessage("Unknown message with pid " + pid + ": " + cmd, 15);
        }
    }

    /**
     * Maps the seek settings to a local start position. Type 5 uses seekValue as it is. Type 6
     * scales seekValue by the duration in thousandths: duration 120000 and seekValue 250 give
     * (120000 / 1000) * 250 = 30000. The division truncates first, so durations 1000 and 1999 give
     * the same result. Every other type, and type 6 with no known duration, gives -1.
     */
    private long computeSeekPosition(final long duration) {
        switch (seekType) {
            case 2: {
                return -1l;
            }
            case 3: {
                return -1l;
            }
            case 4: {
                return -1l;
            }
            case 5: {
                return seekValue;
            }
            case 6: {
                long durationToUse = duration;
                // A url without its own duration falls back to the duration from the playback
                // info.
                if (duration == -1l) {
                    durationToUse = pullSession.playback.getDuration();
                }
                if (durationToUse == -1l) {
                    return -1l;
                }
                return (durationToUse / 1000) * seekValue;
            }
            default:
                break;
        }
        return -1l;
    }

    /**
     * Both notify methods do nothing unless this is the pull session's currently playing session,
     * so status for a replaced session is only logged.
     */
    private void notifyMultiStreamInfo() {
        if (pullSession.isCurrentPlaying(this)) {
            if (multiStreamListener != null) {
                multiStreamListener.gotBaseStreamInfo(streamInfo.value, rateSetInfo.value);
            }
        } else
            logMessage("We got some new current stream info, but not for the current play session.", 15);
    }

    private void notifyStreamInfo() {
        if (pullSession.isCurrentPlaying(this)) {
            if (streamInfoListener != null)
                streamInfoListener.gotStreamInfo(sourceInfo.value, mcastInfo.value);
        } else
            logMessage("We got some new current stream source info, but not for the current play session.", 15);
    }

    /**
     * A user-requested url discards the pending ones: with non-user urls A and B queued, a user
     * url C leaves the queue as [C], and C is released at once. A non-user url is appended behind
     * the others.
     */
    private void queueUrl(final PlaybackConfig urlMessage) {
        if (!urlMessage.nonUserRequested) {
            logMessage("Adding the user requested url '" + urlMessage.playerUrl + "' to the pending url queue, and clearing " + urlQueue.size() + " already pending non-user requested urls. ", 15);
            urlQueue.clear();
        } else {
            logMessage("Adding the non-user requested url '" + urlMessage.playerUrl + "' to the pending url queue (we already have " + urlQueue.size() + " non-user requested urls in the queue). ", 15);
        }

        urlQueue.addLast(urlMessage);
        tryReleaseNextUrl();
    }

    /**
     * Requests time information for this play session.
     */
    public void requestTimeInfo(boolean includeLatency, TimeInfoListener listener) {
        // After shutdown no probe is created.
        if (isShutdown())
            return;

        // Each probe gets a fresh sequence number from the pull session as its id.
        TimeProbeSession probe = new TimeProbeSession(this, pullSession.nextSequence() + "", listener);
        probe.includeLatency = includeLatency;

        addChild(probe);

        // Replaces any earlier probe as the one handleMessage consults; the earlier probe stays a
        // child.
        this.timeRequest = probe;
        // A probe created before start is given the pid and started by onStart instead.
        if (isStarted()) {
            this.timeRequest.setPid(pid);
            timeRequest.start();
        }
    }

    /**
     * Builds the xml node which contains the seek info which is included in the play-message when starting a play-session.
     *
     * @return Xml that should be sent in the play-message. null if no data should be sent.
     */
    private XmlNode buildSeekXml() {
        // Only types 5 and 6 also produce a local start position in computeSeekPosition; types 2
        // to 4 send their value here and get -1 locally.
        switch (seekType) {
            case 2: {
                return new XmlNode("liveseek").setAttribute("extralatency", seekValue + "");
            }
            case 3: {
                return new XmlNode("liveseek").setAttribute("starttime", seekValue + "");
            }
            case 4: {
                return new XmlNode("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "ot");
            }
            case 5: {
                return new XmlNode("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "mt");
            }
            case 6: {
                return new XmlNode("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "pm");
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Goes through sendXml, which adds the pid and drops the clip when this session or the pull
     * session cannot send.
     */
    private void sendClip(String clip) {
        final XmlNode writer = new XmlNode("e");
        writer.setAttribute("cmd", "clip");
        writer.setAttribute("name", clip);
        sendXml(writer);
    }

    /**
     * Each guard logs and drops the node, with no queueing or retry. The pid is set last and
     * overwrites any pid already on the node.
     */
    protected void sendXml(XmlNode node) {
        if (isShutdown()) {
            logMessage("Can not send xml " + node.toLogString() + " since play session is shut down.", 10);
            return;
        }
        if (pullSession == null) {
            logMessage("Can not send xml " + node.toLogString() + " since play session has no parent pull session.", 10);
            return;
        }
        if (pullSession.isShutdown()) {
            logMessage("Can not send xml " + node.toLogString() + " since play session parent pull session is shut down.", 10);
            return;
        }
        if (!pullSession.isOpen()) {
            logMessage("Can not send xml " + node.toLogString() + " since play session parent pull session is not open.", 10);
            return;
        }
        node.setAttribute("pid", pid);
        pullSession.sendXml(node);
    }

    /**
     * Tags every line with the pull session's log tag and the pid, using placeholders before
     * either exists.
     */
    protected void logMessage(String message, int importance) {
        String pullTag = pullSession == null ? "[no pull parent]" : pullSession.logTag;
        String pidTag = pid == null ? "[no pid]" : pid;
        OctoSystemBase.log(message, importance, pullTag + "-pid-" + pidTag);
    }

    public void setPlayerSettings(QosStatistic playerSettings) {
        this.playerSettings = playerSettings;
    }

    public void setStartParams(PlayStartParams params) {
        startCallback = params;
    }

    public void putParams(MapCollection params) {
        extraParams.putAll(params);
    }

    /**
     * Static accessors that let helper tasks in this package reach private state and methods.
     */
    static StringValueTracker getStreamInfo(PlaySession playSession) {
        return playSession.streamInfo;
    }

    static PullSession2 getPullSession(PlaySession playSession) {
        return playSession.pullSession;
    }

    static StringValueTracker getMcastInfo(PlaySession playSession) {
        return playSession.mcastInfo;
    }

    static StringValueTracker getSourceInfo(PlaySession playSession) {
        return playSession.sourceInfo;
    }

    static IntValueTracker getRateSetInfo(PlaySession playSession) {
        return playSession.rateSetInfo;
    }

    static QosStatistic getPlayerSettings(PlaySession playSession) {
        return playSession.playerSettings;
    }

    static void flushStreamInfo(PlaySession playSession) {
        playSession.notifyStreamInfo();
    }

    static void runNotifyMultiStream(PlaySession playSession) {
        playSession.notifyMultiStreamInfo();
    }

    static void runReleaseNext(PlaySession playSession) {
        playSession.tryReleaseNextUrl();
    }

    /**
     * Relays signals only to a listener set through setListeners or the copy constructor; without
     * one the signal is ignored.
     */
    @Override
    public void gotStreamSignal(String signal, XmlNodeView params) {
        if (streamSignalListener != null)
            streamSignalListener.gotStreamSignal(signal, params);
    }

    /**
     * Runs through stop, passing e wrapped in a RunIfActiveTask as the stop signal.
     */
    public void postAction(final Runnable e) {
        stop(StopSignal.of(new RunIfActiveTask(this, e)));
    }
}
