/*
 * Builds the fixed kinds of Problem the client reports: each factory starts a Problem with its own
 * errno, prepends item ids, adds message keys and debug text, and some of them log the result.
 * Chain order matters, because logging records toString at that point and because the last item
 * added comes first. describe turns items into a user-facing sentence, and httpStatusFor supplies
 * the status that Problem.getCount falls back to.
 */
package prirono.client.problem;

import prirono.ProblemSource;
import prirono.ProblemSupplier;
import prirono.ShutdownReasons;
import prirono.util.CharBuffer;

public final class ProblemFactory implements ProblemSource, ProblemSupplier {

    /**
     * Shared instance that Problem.appendTo never writes; it has no items, so its derived HTTP
     * status is 503.
     */
    public static final Problem defaultProblem = new Problem(307);

    /**
     * Uses the errno the caller chooses, adds the configuration and stream messages, and is not
     * logged.
     */
    public static Problem withCode(int errno, String debug) {
        return new Problem(errno).setDebug(debug).addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    /**
     * Writes the reason chain one link per line, appends the top-level task when given, and logs
     * that text at level 5 together with the problem.
     */
    public static Problem topLevelError(Object reasonChain, Object dbg) {
        CharBuffer reasonDesc = new CharBuffer();
        ShutdownReasons.writeReasonChain(reasonDesc, reasonChain, "\n");
        if (dbg != null) {
            reasonDesc.append("\ntop-level task is ").appendText(dbg);
        }
        Problem ret = new Problem(306).addItem("localerr").addItem("interr").addMessage("StreamNotAvailable").log(reasonDesc, 5);
        return ret;
    }

    public static Problem retryableError() {
        // Problem.fromNode returns this when no problem element exists; the items end up ordered
        // retry, protoerr, localerr.
        return new Problem(305).addItem("localerr").addItem("protoerr").addItem("retry").addMessage("StreamNotAvailable").log(138);
    }

    public static Problem localError(String debug) {
        return new Problem(301).addItem("localerr").addItem("interr").setDebug(debug).addMessage("StreamNotAvailable").log(5);
    }

    public static Problem localProtocolError(String debug) {
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebug(debug).addMessage("StreamNotAvailable").log(138);
    }

    public static Problem internalError(String debug) {
        // The log call comes before the message is added, so the log line shows the items and
        // debug text but not StreamNotAvailable.
        return new Problem(2409).addItem("localerr").addItem("interr").setDebug(debug).log(5).addMessage("StreamNotAvailable");
    }

    public static Problem unknownType(String type) {
        // The type string becomes the item's single argument, for example unknowntype{video} in
        // toString, and markLogged logs it at level 15.
        return new Problem(601).addItem("unknowntype", type).markLogged();
    }

    public static Problem parseError(String debug) {
        return new Problem(2410).addItem("connect").addItem("parseerr").setDebug(debug).addMessage("ConfigurationErrorSiteOwner")
                .addMessage("StreamNotAvailable");
    }

    public static Problem userStopped() {
        return new Problem(2408).addItem("userstop").addItem("normal");
    }

    public static Problem mediaError(int what, int extra) {
        // what and extra go into the message key after a colon; for example, what 1 and extra 2
        // give MediaPlayerError:1,2.
        return new Problem(2600).addItem("mplayer").addMessage("MediaPlayerError:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaUnknown(int what, int extra) {
        return new Problem(2601).addItem("mplayer").addMessage("MediaPlayerErrorUnknown:" + what + "," + extra)
                .addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaServerDied(int what, int extra) {
        return new Problem(2603).addItem("mplayer").addMessage("MediaPlayerErrorServerDied:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaIoError(int what, int extra) {
        return new Problem(2606).addItem("mplayer").addMessage("MediaPlayerErrorIO:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaMalformed(int what, int extra) {
        return new Problem(2605).addItem("mplayer").addMessage("MediaPlayerErrorMalformed:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaTimedOut(int what, int extra) {
        return new Problem(2607).addItem("mplayer").addMessage("MediaPlayerErrorTimedOut:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaNotProgressive(int what, int extra) {
        return new Problem(2602).addItem("mplayer").addMessage("MediaPlayerErrorNotValidForProgressivePlayback:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem mediaUnsupported(int what, int extra) {
        return new Problem(2604).addItem("mplayer").addMessage("MediaPlayerErrorUnsupported:" + what + "," + extra).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem unsupportedProtocol(String problem) {
        return new Problem(2407).addItem("protoerr").setDebug(problem).addMessage("StreamNotAvailable");
    }

    public static Problem connectIoError(String problem) {
        return new Problem(2400).addItem("connect").addItem("ioerr").setDebug(problem).addMessage("UserShouldMakePrironoReady").addMessage("StreamNotAvailable");
    }

    public static Problem versionMismatch() {
        return new Problem(2401).addItem("version").addMessage("StreamNotAvailable");
    }

    public static Problem serviceBindFailed() {
        return new Problem(2500).addItem("service").addItem("bind")
                .addMessage("ErrorStartingService").addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem serviceConnError() {
        return new Problem(2502).addItem("service").addItem("conn")
                .addMessage("ErrorStartingService").addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem serviceShutdown() {
        return new Problem(2501).addItem("service").addItem("shutdown")
                .addMessage("ServiceShutdown").addMessage("StreamNotAvailable").markLogged();
    }

    /**
     * The given ids become the arguments of the playbyosa item; no messages are added and nothing
     * is logged.
     */
    public static Problem playByOsa(String[] osId) {
        return new Problem(2402).
                addItem("playbyosa", osId);
    }

    /**
     * normal is checked first, so a problem holding both normal and admin still yields null. admin
     * with geofilter names the area, other admin denies permission, and everything else reads as
     * unavailable, for example retryableError gives (305).
     */
    public static String describe(Problem problem) {
        if (problem.hasItem("normal")) {
            return null;
        } else if (problem.hasItem("admin")) {
            if (problem.hasItem("geofilter")) {
                return "This stream is not allowed to be viewed in your area (" + problem.errno + ")";
            } else {
                return "You do not have permission to view this stream (" + problem.errno + ")";
            }
        } else {
            return "This stream is currently unavailable (" + problem.errno + ")";
        }
    }

    public static Problem unsupportedArchitecture(String osArch) {
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("UnsupportedArchitecture:" + osArch).addMessage("StreamNotAvailable").markLogged();
    }

    public static Problem fromThrowable(Throwable inEx) {
        // The throwable's string form becomes the debug text, and the throwable itself is also
        // passed to the log at level 138.
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebug(inEx).addMessage("StreamNotAvailable").log(inEx, 138);
    }

    public static Problem protocolFailure(String inEx) {
        return new Problem(2406).addItem("protoerr").setDebug(inEx).addMessage("StreamNotAvailable");
    }

    public static int httpStatusFor(Problem problem) {
        // link and notfound together give 404, otherwise admin gives 403, otherwise 503; for
        // example, link alone gives 503 and admin with notfound gives 403.
        int httpStatus = problem.hasItem("link") && problem.hasItem("notfound") ? 404 : problem.hasItem("admin") ? 403 : 503;
        return httpStatus;
    }

}
