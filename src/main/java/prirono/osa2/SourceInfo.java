/*
 * Gathers what is known about a stream before playback. onStart sends "listen", and the
 * "listeninfo" reply fills in the type, latency window, duration, wallclock offset, multistream
 * bitrates and thumbnail settings. setPlayerInfo supplies the player type and seek abilities.
 * resolveListenInfo runs after each input and acts only once all are present, including, for
 * on-demand osa-seek streams with no duration, a duration from the first url via
 * setResolvedDuration. On resolution it reports multistream info, the user configuration and one
 * seek mode to the listeners, then runs the tasks queued through whenResolved.
 */
package prirono.osa2;

import prirono.BaseSession;
import prirono.client.MessageHandler;
import prirono.client.problem.ProblemFactory;
import prirono.client.ProtocolConstants;
import prirono.collect.util.IIterator;
import prirono.collect.util.ListenerSet;
import prirono.collect.util.ObjectLongMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlayerInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.util.DurationFormat;
import prirono.util.ParseUtil;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class SourceInfo extends BaseSession implements MessageHandler, ProtocolConstants {
    /**
     * Maps stream name to bitrate; null means a single basestream.
     */
    private ObjectLongMap baseStreams; // For multistream.
    private boolean isOnDemand;
    private long duration;
    private boolean osaSeek;
    private boolean hasCuePoints;
    private XmlNodeView userConfig;
    private boolean isLive;
    /**
     * Both stay -1 unless a live listeninfo supplies them, and hasDvr needs both.
     */
    private long minLatency;
    private long maxLatency;

    // Whether the duration was taken from the url.
    private boolean urlDurationSet;

    // Offset of the server wallclock from the local time.
    private long wallclockOffset = -1l;

    private String thumbUrl = null;

    private int thumbInterval = -1;

    /**
     * Set only after a listeninfo reply of a known type has been fully parsed.
     */
    private boolean listenOk = false;

    private final PullSession2 pullSession;
    private boolean playerIdSet = false;

    private final PlayerInfoListener playerInfoListener;

    // Holds info about what can be done with the stream.
    private PlayerInfo playerInfo;
    private final StreamConfigurationListener streamConfigListener;
    private final MultiStreamInfoListener multiStreamListener;
    /**
     * Once true it stays true; whenResolved then runs tasks immediately and needsUrlDuration
     * returns false.
     */
    private boolean resolved = false;
    /**
     * Tasks waiting for resolution; resolveListenInfo runs them once and clears the set.
     */
    private final ListenerSet pendingActions = new ListenerSet(5);

    private boolean nativeDvr;

    public SourceInfo(final PullSession2 pullSession, final PlayerInfoListener playerInfoListener, final StreamConfigurationListener streamConfigListener, final MultiStreamInfoListener multiStreamListener) {
        super(pullSession.stallable);
        this.pullSession = pullSession;
        this.playerInfoListener = playerInfoListener;
        this.streamConfigListener = streamConfigListener;
        this.multiStreamListener = multiStreamListener;

        this.isLive = false;
        this.isOnDemand = false;
        this.userConfig = null;
        this.maxLatency = -1;
        this.minLatency = -1;
        this.duration = -1;
        this.baseStreams = null;
    }

    @Override
    public String toString() {
        if (!isReady())
            return "no data";

        String res = "";

        if (isLive)
            res += "live, minLatency: " + minLatency + ", maxLatency: " + maxLatency + ", ";
        else if (isOnDemand)
            res += "ond, duration: " + duration + ", ";
        if (baseStreams == null)
            res += "basestream, ";
        else
            res += "multistream (" + StringMisc.formatCollection(baseStreams.keys()) + "), ";
        if (userConfig != null)
            res += userConfig.toXmlString() + ", ";

        return res;
    }

    /**
     * Only listeninfo is handled; other commands pass through unmarked.
     */
    @Override
    public void handleMessage(final XmlNode response) {
        final String cmd = response.getAttribute("cmd", "");
        if (!cmd.equals("listeninfo"))
            return;

        // Read before parsing, so the offset is server clock minus local clock at receipt.
        final long now = System.currentTimeMillis();

        response.setAttribute("hasBeenHandled", "true");

        final String typeStr = response.getAttribute("type", (String) null);
        if ("live".equals(typeStr))
            isLive = true;
        else if ("ond".equals(typeStr))
            isOnDemand = true;
        else {
            OctoSystemBase.log("listeninfo: Got unknown type in listeninfo: " + typeStr, 5, pullSession.logTag);
            return;
        }

        userConfig = response.getChild("userconfig", (XmlNodeView) null);

        if (isLive) {
            minLatency = ParseUtil.parseLong(response.getAttribute("minlatency", "-1"), -1L);
            maxLatency = ParseUtil.parseLong(response.getAttribute("maxlatency", "-1"), -1L);
        } else {
            duration = ParseUtil.parseLong(response.getAttribute("duration", "-1"), -1L);
        }

        // A wallclock of 1000500 received at local time 1000000 gives an offset of 500; without a
        // wallclock the offset stays -1.
        final long wtime = ParseUtil.getLongAttribute(response, "wallclock", -1l);
        if (wtime != -1)
            wallclockOffset = wtime - now;

        final XmlNodeView multistream = response.getChild("multistream", (XmlNodeView) null);
        if (multistream != null) {
            baseStreams = new ObjectLongMap(0L);
            final IIterator basestreams = multistream.getChildren("basestream").iterator();
            while (basestreams.hasNext()) {
                final XmlNodeView basestream = (XmlNodeView) basestreams.next();
                final String name = basestream.getAttribute("name", (String) null);
                if (name == null || !basestream.hasAttribute("bitrate")) {
                    // A basestream without a name or bitrate aborts parsing with a local error,
                    // and listenOk stays false.
                    reportProblem(ProblemFactory.localError("Basestream node of listeninfo error: " + response.toXmlString()));
                    return;
                }
                final int bitrate = ParseUtil.getIntAttribute(basestream, "bitrate", -1);
                baseStreams.put(name, bitrate);
            }
        }


        final XmlNodeView thumbnails = response.getChild("thumbnails", (XmlNodeView) null);
        if (thumbnails != null) {
            thumbUrl = thumbnails.getAttribute("url", (String) null);
            if (thumbUrl == null) {
                // Thumbnail errors are reported but parsing goes on, so listenOk is still set; a
                // missing field leaves thumbnails disabled in buildThumbnailUrl.
                reportProblem(ProblemFactory.localError("listeninfo message thumbnails child node had no 'url' attribute. " + thumbnails.toString()));
            }
            thumbInterval = ParseUtil.getIntAttribute(thumbnails, "interval", -1);
            if (thumbInterval == -1) {
                reportProblem(ProblemFactory.localError("listeninfo message thumbnails child node had no 'interval' attribute. " + thumbnails.toString()));
            }
        }
        listenOk = true;
        resolveListenInfo();
    }

    /**
     * Maps a server time to an image index one past the whole intervals elapsed: serverTime 25000
     * with interval 10000 gives (25000 + 10000) / 10000 = 3, which is appended to the url. Returns
     * null when thumbnails were not configured.
     */
    public String buildThumbnailUrl(final long serverTime) {
        if (thumbUrl == null || thumbInterval == -1) {
            return null;
        }
        final long imageServerIndex = (serverTime + thumbInterval) / thumbInterval;
        return thumbUrl + imageServerIndex;
    }

    /**
     * The local clock shifted by the listeninfo wallclock offset; -1 when no wallclock was
     * received.
     */
    private long computeServerTime() {
        if (wallclockOffset == -1) {
            return -1l;
        }
        return System.currentTimeMillis() + wallclockOffset;
    }

    /**
     * Picks the thumbnail thumbAt behind server time minus minLatency; null without a wallclock
     * offset.
     */
    public String thumbnailAt(final int thumbAt) {
        final long serverTime = computeServerTime();
        if (serverTime == -1)
            return null;
        return buildThumbnailUrl(serverTime - minLatency - thumbAt);
    }

    private boolean hasDvr() {
        return maxLatency != -1 && minLatency != -1;
    }

    private long dvrSpan() {
        return maxLatency - minLatency;
    }

    /**
     * On demand, this gives the duration from listeninfo or from the url. For live with a latency
     * window it gives the window's width, e.g. minLatency 5000 and maxLatency 65000 give 60000.
     * Otherwise it gives -1.
     */
    public long getDuration() {
        if (isOnDemand) {
            return duration;
        } else if (isLive && hasDvr()) {
            return dvrSpan();
        }
        return -1;
    }

    /**
     * Asks the pull session for listeninfo; the reply is handled by handleMessage.
     */
    @Override
    protected void onStart() {
        link(pullSession.openFor(this, false));
        final XmlNode listen = new XmlNode("e");
        listen.setAttribute("cmd", "listen");
        pullSession.sendXml(listen);
    }

    /**
     * Accepted only while needsUrlDuration is true, so a late or unneeded duration is ignored; the
     * accepted one triggers another resolution attempt.
     */
    public void setResolvedDuration(final long urlDuration) {
        if (!needsUrlDuration()) {
            return;
        }

        OctoSystemBase.log("listeninfo: Setting resolved duration from url: " + urlDuration, 15, pullSession.logTag);
        this.duration = urlDuration;
        this.urlDurationSet = true;
        resolveListenInfo();
    }

    /**
     * Records the player type and which seek modes the player supports, then tries to resolve.
     */
    public void setPlayerInfo(final PlayerInfo newInfo, final boolean nativeSeek, final boolean osaSeek, final boolean hasCuePoints) {
        this.playerIdSet = true;

        this.playerInfo = newInfo;
        this.nativeDvr = nativeSeek;
        this.osaSeek = osaSeek;
        this.hasCuePoints = hasCuePoints;

        resolveListenInfo();
    }

    /**
     * Returns early until listeninfo, player info and any needed url duration are all present. The
     * multistream and player-info listeners are called without null checks, so they must be
     * supplied. Output order is multistream info, configuration, seek mode, then queued tasks.
     */
    private void resolveListenInfo() {
        if (isShutdown()) {
            return;
        }

        if (!listenOk || !playerIdSet || needsUrlDuration()) {
            OctoSystemBase.log("listeninfo: Can not report result (yet?). " + "Got listeninfo ok: " + listenOk + ", " + "got player-id: " + playerIdSet, 15, pullSession.logTag);
            return;
        }

        OctoSystemBase.log("listeninfo: Resolving now.", 15, pullSession.logTag);

        if (this.baseStreams != null) {
            // Parallel arrays in the map's key order: index i holds one stream name and its
            // bitrate.
            final String[] streamNames = new String[baseStreams.size()];
            final int[] bitrates = new int[baseStreams.size()];
            final Object[] keys = baseStreams.keys();

            for (int idx = 0; idx < keys.length; idx++) {
                streamNames[idx] = (String) keys[idx];
                bitrates[idx] = (int) baseStreams.get(streamNames[idx]);
            }

            multiStreamListener.gotMultiStreamInfo(streamNames, bitrates);
        }

        if (userConfig != null)
            streamConfigListener.gotStreamConfiguration(userConfig.toString());

        // Live with a latency window: native DVR takes precedence over osa seek, which is reported
        // with the window width; with neither, or with no window, the stream has no seek. On
        // demand: native seek first, then osa seek only if a duration is known, otherwise no seek.
        if (isLive) {
            if (hasDvr()) {
                if (nativeDvr) {
                    OctoSystemBase.log("listeninfo: Initializing live stream with native DVR (" + DurationFormat.format(dvrSpan()) + "). Player-id: " + playerIdSet, 15, pullSession.logTag);
                    playerInfoListener.initNativeSeek(true, playerInfo.playerType);
                } else if (osaSeek) {
                    OctoSystemBase.log("listeninfo: Initializing live stream with osa DVR: " + DurationFormat.format(dvrSpan()) + " (minLat: " + DurationFormat.format(minLatency) + ", maxLat: " + DurationFormat.format(maxLatency) + "). (cue points?: " + hasCuePoints + "). Player-id: " + playerIdSet, 15, pullSession.logTag);
                    playerInfoListener.initOsaSeek(true, dvrSpan(), playerInfo.playerType);
                } else {
                    OctoSystemBase.log("listeninfo: Listeninfo says that there is DVR, but selplayertype says that neither native-seek nor osa-seek is possible. " + "(minLat: " + DurationFormat.format(minLatency) + ", maxLat: " + DurationFormat.format(maxLatency) + "). We tell the api-user that it is a non-DVR live stream.", 10, pullSession.logTag);
                    playerInfoListener.initNoSeek(true, playerInfo.playerType);
                }
            } else {
                OctoSystemBase.log("listeninfo: Initializing live stream (without DVR). Player-id: " + playerIdSet, 15, pullSession.logTag);
                playerInfoListener.initNoSeek(true, playerInfo.playerType);
            }
        } else {
            if (nativeDvr) { // Natively seekable.
                OctoSystemBase.log("listeninfo: Initializing on-demand native seek stream. Player-id: " + playerIdSet, 15, pullSession.logTag);
                playerInfoListener.initNativeSeek(false, playerInfo.playerType);
            } else if (osaSeek) {
                if (duration != -1) {
                    OctoSystemBase.log("listeninfo: Initializing on-demand osa seek stream. Duration: " + DurationFormat.format(duration) + "(is from url:" + urlDurationSet + ") . Player-id: " + playerIdSet, 15, pullSession.logTag);
                    playerInfoListener.initOsaSeek(false, duration, playerInfo.playerType);
                } else {
                    OctoSystemBase.log("listeninfo: Neither listeninfo nor the first url had a duration for this on-demand stream, but selplayertype says that osaseek is possible. ", 10, pullSession.logTag);
                    playerInfoListener.initNoSeek(false, playerInfo.playerType);
                }
            } else {
                OctoSystemBase.log("listeninfo: Selplayertype says that neither native-seek nor osa-seek nor cue-points is possible for this ondemand stream. " + "(minLat: " + DurationFormat.format(minLatency) + ", maxLat: " + DurationFormat.format(maxLatency) + "). We tell the api-user that it is a non-DVR live stream.", 10, pullSession.logTag);
                playerInfoListener.initNoSeek(false, playerInfo.playerType);
            }
        }

        // Set before the queued tasks run, so a task that calls whenResolved runs immediately
        // instead of being queued again.
        resolved = true;

        if (!pendingActions.isEmpty()) {
            // Takes a snapshot and clears the set before running, so the set is empty while the
            // tasks run.
            final Runnable[] tasks = new Runnable[pendingActions.size()];
            pendingActions.keys(tasks);
            pendingActions.clear();
            for (int idx = 0; idx < tasks.length; idx++) {
                tasks[idx].run();
            }
        }

        setState(40001);
    }

    /**
     * Runs startIt on the calling thread right away if already resolved; otherwise
     * resolveListenInfo runs it later.
     */
    public void whenResolved(final Runnable startIt) {
        if (isResolved()) {
            startIt.run();
        } else {
            pendingActions.add(startIt);
        }
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isOnDemand() {
        return isOnDemand;
    }

    /**
     * True only for an unresolved on-demand stream whose listeninfo had no duration, no url
     * duration has been set yet, and whose player supports osa seek but not native seek.
     * Resolution then waits for PlaySession to pass the first url's duration.
     */
    public boolean needsUrlDuration() {
        return !resolved
                && listenOk
                && isOnDemand
                && !nativeDvr
                && osaSeek
                && duration == -1
                && !urlDurationSet;
    }

    /**
     * Stream type ("live", "ond", or null before listeninfo) and duration (-1 when unknown).
     */
    public UpdateInfo getInfo() {
        return new UpdateInfo(isLive ? "live" : isOnDemand ? "ond" : null, String.valueOf(getDuration()));
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
