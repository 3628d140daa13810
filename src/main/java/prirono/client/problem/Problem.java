/*
 * Represents a failure as a numeric errno, a list of ProblemItem ids with arguments, a list of
 * message keys, optional debug text, an optional attached XML subtree and an optional HTTP status,
 * and serves as a task scheduler's ShutdownReason. ProblemFactory builds problems through the
 * chained package-private add and set methods, and parse builds them from a problem XML node. A
 * parsed problem keeps its source node and is serialized as a copy of it until any add or set call
 * drops that node, after which toXml rebuilds the XML from the fields. The static lookups recover
 * a Problem from a node, a scheduler or a shutdown status, and can create a factory error when
 * none is found.
 */
package prirono.client.problem;

import prirono.CountedPipe;
import prirono.Log2;
import prirono.ShutdownReason;
import prirono.ShutdownReasons;
import prirono.ShutdownStatus;
import prirono.TaskScheduler;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;
import prirono.util.CharDecodeException;
import prirono.util.CharBuffer;
import prirono.util.StringMisc;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlEscaper;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class Problem implements ShutdownReason, CountedPipe {

    /**
     * Logs toString as it is at this moment, so only what was chained before this call appears in
     * the log; x is passed to Log2 as an extra object, and this is returned for chaining.
     */
    Problem log(Object x, int level) {
        Log2.log(x, "Constructed problem " + this, level, "problem");
        return this;
    }

    Problem log(int level) {
        Log2.log("Constructed problem " + this, level, "problem");
        return this;
    }

    /**
     * The lists are final but mutable; items holds ProblemItem objects and messages holds message
     * strings, and every add method also calls markModified.
     */
    final RingList items, messages;
    public final int errno, http;
    String debug;
    /**
     * Non-null only while a parsed problem is unchanged, and then toXml copies this node instead
     * of rebuilding one.
     */
    XmlNodeView sourceView;
    private XmlNodeView attachedView;

    Problem(int errno) {
        items = new RingList();
        messages = new RingList();
        this.errno = errno;
        http = -1;
    }

    private Problem(int errno, RingList items, RingList messages, String debug, XmlNodeView sourceView, int httpCode) {
        this.items = items;
        this.errno = errno;
        this.messages = messages;
        this.debug = debug;
        this.sourceView = sourceView;
        http = httpCode;
    }

    public String getDebug() {
        return debug;
    }

    /**
     * Reads errno (default 0), http (default -1), debug, each pitem child in document order, and
     * the comma-separated msgs attribute, and keeps the node itself as sourceView. Only the single
     * child of an optional attached element becomes the attached view.
     */
    public static Problem parse(XmlNodeView from) throws CharDecodeException {
        from.expectName("problem");
        String debug = from.getAttribute("debug", (String) null);
        int errno = ParseUtil.parseIntAttrOrDefault(from, "errno", 0);
        int httpStatusCode = ParseUtil.parseIntAttrOrDefault(from, "http", -1);
        RingList items = new RingList();
        {
            Collection itemNodes = from.childrenNamed("pitem");
            IIterator iter = itemNodes.listIterator();
            while (iter.hasNext()) {
                XmlNodeView node = (XmlNodeView) iter.next();
                items.addLast(ProblemItem.parse(node));
            }
        }
        RingList messages = new RingList();
        String msgs = from.getAttribute("msgs", (String) null);
        if (msgs != null) {
            messages.addAll(StringMisc.splitString(msgs, ',', false));
        }
        Problem ret = new Problem(errno, items, messages, debug, from, httpStatusCode);
        XmlNodeView attachedNode = from.getOptionalChild("attached", (XmlNodeView) null);
        if (attachedNode != null) {
            ret.attachedView = attachedNode.getSingleChild();
        }
        return ret;
    }

    /**
     * Scans in list order and returns the first item whose id equals problemId, or null when none
     * does.
     */
    public ProblemItem findItem(String problemId) {
        IIterator iter = items.listIterator();
        while (iter.hasNext()) {
            ProblemItem item = (ProblemItem) iter.next();
            if (item.problemId.equals(problemId)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasItem(String problemId) {
        return findItem(problemId) != null;
    }

    /**
     * Items are prepended, so addItem(a).addItem(b) lists b before a; lookups by id do not depend
     * on this order.
     */
    Problem addItem(String problemId, String x) {
        items.addFirst(new ProblemItem(problemId, new String[]{ x }));
        markModified();
        return this;
    }

    Problem addItem(String problemId) {
        items.addFirst(new ProblemItem(problemId, null));
        markModified();
        return this;
    }

    Problem addItem(String problemId, String[] x) {
        items.addFirst(new ProblemItem(problemId, x));
        markModified();
        return this;
    }

    Problem addMessage(String msg) {
        messages.addLast(msg);
        markModified();
        return this;
    }

    /**
     * Replacing existing debug text is logged at level 10 with both the old and the new value.
     */
    Problem setDebug(String dbg) {
        if (debug != null) {
            Log2.log("Debug message " + debug + " replaced with " + dbg, 10, "problem");
        }
        debug = dbg;
        markModified();
        return this;
    }

    Problem setDebug(Throwable t) {
        if (debug != null) {
            Log2.log("Debug message " + debug + " replaced with " + t, 10, "problem");
        }
        debug = String.valueOf(t);
        markModified();
        return this;
    }
    
    Problem markLogged() {
        log(15);
        return this;
    }

    /**
     * Clearing sourceView makes toXml rebuild from the fields, so later additions are included
     * when the problem is written out.
     */
    private void markModified() {
        if (sourceView != null) {
            // Modification means we cannot serialize back to original source.
            Log2.log("Parsed problem modified", 5, "problem");
            sourceView = null;
        }
    }

    public XmlNodeView getAttached() {
        return attachedView;
    }

    /**
     * Joins with commas, the separator parse splits msgs on; for example, messages A and B give
     * A,B.
     */
    private String joinMessages() {
        CharBuffer sb = new CharBuffer();
        for (int i = 0; i < messages.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            Object message = messages.get(i);
            sb.appendText(message);
        }
        return sb.toString();
    }
    
    /**
     * When rebuilding, errno 0 and empty messages are left out to match parse's defaults, but http
     * is always written from getCount, so a derived status is stored explicitly, for example 503
     * for items localerr and interr.
     */
    private XmlNode toXml() {
        XmlNode ret;
        if (sourceView != null) {
            ret = XmlNode.copyNode(sourceView, true);
            return ret;
        }
        else {
            ret = new XmlNode("problem");
            String debugMsg = debug;
            if (debugMsg != null) {
                ret.setAttribute("debug", debugMsg);
            }
            if (errno != 0) {
                ret.setAttribute("errno", "" + errno);
            }
            ret.setAttribute("http", getCount() + "");
            if (!this.messages.isEmpty()) {
                ret.setAttribute("msgs", joinMessages());
            }
            ret.addChildren(XmlEscaper.unwrapNodes(items));
            if (attachedView != null) {
                ret.addChild(new XmlNode("attached").addChild(attachedView));
            }
            return ret;
        }
    }
    
    /**
     * Null and the shared defaultProblem are never written, so no problem element appears for
     * them.
     */
    public static void appendTo(XmlNode to, Problem problem) {
        if (problem != null && problem != ProblemFactory.defaultProblem) {
            to.addChild(problem.toXml());
        }
    }
    
    /**
     * Only a direct child named problem counts. If there is none, alwaysProduce chooses between a
     * fresh retryable error and null, and a decode failure becomes a local protocol error carrying
     * the exception text instead of propagating.
     */
    public static Problem fromNode(XmlNode node, boolean alwaysProduce) {
        Problem ret;
        XmlNode probNode = node.getChild("problem", (XmlNode) null);
        if(probNode == null){
            if (alwaysProduce) {
                return ProblemFactory.retryableError();
            }
            else {
                return null;
            }
        }
        try {
            ret = Problem.parse(probNode);
        }
        catch (CharDecodeException ex) {
            ret = ProblemFactory.localProtocolError("" + ex);
        }
        return ret;
    }

    /**
     * Returns the scheduler's shutdown reason when it unwraps to a Problem; otherwise
     * alwaysProduce decides between null and a new top-level error that logs the shutdown data and
     * the top-level task.
     */
    public static Problem fromContext(TaskScheduler ctx, boolean alwaysProduce) {
        Object reason = ShutdownReasons.unwrapReason(ctx.getShutdownData());
        if (reason instanceof Problem) {
            Problem ret = (Problem) reason;
            return ret;
        }
        else {
            if (alwaysProduce) {
                return ProblemFactory.topLevelError(ctx.getShutdownData(), ctx.getTopLevel().getTask());
            }
            else {
                return null;
            }
        }
    }

    /**
     * The problem a session ended with, or null when there is no session or it ended (or is
     * stopping) without one.
     */
    public static Problem fromSession(TaskScheduler session) {
        if (session == null) {
            return null;
        }
        return fromContext(session, false);
    }

    @Override
    public String toString() {
        CharBuffer ret = new CharBuffer();
        String x = debug;
        if (x != null) {
            ret.append(x + ": ");
        }
        ret.append(StringMisc.formatCollection(items));
        if (errno != 0) {
            ret.append("(" + errno + ")");
        }
        ret.append(StringMisc.formatCollection(messages));
        return "" + ret;
    }

    @Override
    public int getCode() {
        return 40099;
    }

    @Override
    public Object getPayload() {
        return this;
    }

    public static Problem of(ShutdownStatus status) {
        return getOrCreate(status, false);
    }

    /**
     * Same lookup as fromContext but on a ShutdownStatus, and a created top-level error has no
     * task to report.
     */
    public static Problem getOrCreate(ShutdownStatus status, boolean alwaysProduce) {
        Object reason = ShutdownReasons.unwrapReason(status.getData());
        if (reason instanceof Problem) {
            Problem ret = (Problem) reason;
            return ret;
        }
        else {
            if (alwaysProduce) {
                return ProblemFactory.topLevelError(status.getData(), null);
            }
            else {
                return null;
            }
        }
    }
    
    @Override
    public int getCount() {
        if(http != -1){
            return http;
        }
        return ProblemFactory.httpStatusFor(this);
    }
    
}
