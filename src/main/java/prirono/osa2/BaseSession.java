/*
 * Shared base for XML protocol sessions over one XmlSessionTarget: every incoming node passes
 * through handle, and every outgoing one goes through sendNode with logging. handle gives a node
 * to the single exclusive handler when one is set. Otherwise registered handlers see it in turn
 * until one marks it hasBeenHandled, then statusupdate messages are consumed and the rest goes to
 * the subclass's handleCommand. flushPending must run once the session is open, to record the
 * start time and run queued callbacks.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.Handle;
import prirono.ProgressSink;
import prirono.Stallable;
import prirono.client.XmlSessionTarget;
import prirono.client.StatusRegistry;
import prirono.client.ProtocolConstants;
import prirono.client.ProtocolHandler;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.client.problem.ProblemItem;
import prirono.collect.util.HashMap;
import prirono.collect.util.HashSet2;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.util.CharDecodeException;
import prirono.util.ParseUtil;
import prirono.util.StringMisc;
import prirono.util.TaskQueue;
import prirono.util.TextBuilder;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public abstract class BaseSession extends AbstractSession implements ProtocolHandler, ProtocolConstants, MediaPlayerSource {
	/**
	 * While null, submitTask runs tasks inline.
	 */
	private TaskQueue executor;
	/**
	 * May stay null; statusupdate messages are then still consumed.
	 */
	public ProgressSink progress;
	private RingList pendingCallbacks;
	/**
	 * Stays -1 until flushPending runs while the session is open; ProbeStatusSession measures
	 * session age from it.
	 */
	private long startTime = -1L;
	private final HashMap extraAttributes = new HashMap();
	/**
	 * When set, takes every incoming node, bypassing handlers, status updates and handleCommand.
	 */
	private ProtocolHandler handler = null;
	protected final String streamName;
	private final XmlSessionTarget transport;
	private HashSet2 handlers;
	protected final String logTag;

	protected final String buildUrl(String urlParam, MapCollection alternate) {
		String url;
		if (urlParam.toLowerCase().startsWith("prirono://"))
			url = "";
		else
			url = "prirono://";
		if (alternate == null || alternate.isEmpty()) {
			return url + urlParam;
		} else {
			// Null means no query yet; an existing query that ends in & needs no extra separator.
			String params = null;
			if (urlParam.indexOf("?") != -1) {
				if (urlParam.endsWith("&"))
					params = "";
				else
					params = "&";
			}
			IIterator it = alternate.keyIterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String val = (String) alternate.get(key);
				String pre = params == null ? "?" : (params.length() == 0 || params.equals("&") ? params : params + "&");
				params = pre + key + "=" + val;
			}
			if (params == null) {
				return url + urlParam;
			} else {
				return url + urlParam + params;
			}
		}
	}

	/**
	 * Writes the session id and one status entry under name: 0 when not started, 2 when started
	 * but not yet open, 4 when open, and for a shut-down session an entry taken from its stored
	 * problem. Returns that problem only when it lacks a description item, and null otherwise.
	 */
	protected final Problem reportProblem(StatusRegistry result, String name) {
		result.putData("session-id", getSessionId());
		if(!isStarted()) {
			result.putStatus(name, "Not started. ", 0,  "Session " + getSessionId() + " is not started. ");
		} else if(isShutdown()) {
			Problem problem = Problem.fromContext(this, false);
			if (problem == null)
				result.putStatus(name, "No description available. ", 0, "Session " + getSessionId() + " is closed without a problem.");
			else {
				XmlNodeView attached = problem.getAttached();
				// A stored probe status reply from a push session is reported as its statuses, not
				// as a failure.
				if (attached != null && ProbeStatusSession.isStatusReply(this, attached)) {
					try {
						ProbeStatusSession.reportStatus(this, attached, result);
						if (name.equals("BCC Setup")) {
							result.putStatus(name, null, 4, null);
						}
					} catch (CharDecodeException e) {
						result.putStatus(name, "Internal probe parse error occurred. ", 0, e.toString());
					}
				} else if (!problem.hasItem("description")) {
					result.putStatus(name, BaseSession.describeProblem(problem, this.streamName), 0, "Session is shut down without description in problem: " + problem.toString());
					return problem;
				} else {
					result.putStatus(name, problem.findItem("description").argOr(0, "No description available. "), 0, "Session shut down with: " + problem.toString());
				}
			}
		} else if(!isOpen()) {
			result.putStatus(name, "Starting up. ", 2, "Session " + getSessionId() + " is waiting for isopen. ");
		} else {
			result.putStatus(name, null, 4, "Session " + getSessionId() + " is open. ");
		}
		return null;
	}

	public BaseSession(String streamNameParam, Stallable scheduler1, XmlSessionTarget ch, String logTag1) {
		super(scheduler1);
		int start=(streamNameParam.toLowerCase().startsWith("prirono://")) ? 12 : 0;
		int stop=streamNameParam.indexOf("?");
		if((start!=0 || stop!=-1)) {
			if(stop==-1)
				streamName=streamNameParam.substring(start);
			else
				streamName=streamNameParam.substring(start, stop);
		} else
			streamName=streamNameParam;
		transport = ch;
		bindChannel(transport);
		handlers = new HashSet2();
		transport.setSink(new prirono.client.XmlNodeSink() { public void handleNode(XmlNode n) { handle(n); } });
		logTag = logTag1;
		setReceiver(new SessionStarter(this));
	}

	/**
	 * Checks the problem's items in a fixed order: changes, notfound, the link, parseerr and
	 * pushoptions trio, then ingestoptions; anything else gives Error with the errno.
	 */
	private static String describeProblem(Problem item, String streamName2) {
		if (item == null) {
			return null;
		} else
			if (item.hasItem("changes")) {
				return "Applying changes (Error " + item.errno + ")";
			} else if (item.hasItem("notfound")) {
				if (streamName2 == null) {
					return "Stream not found in Prirono system. ";
				} else {
					return "Stream " + streamName2
							+ " not found in Prirono system.";
				}
			} else if (item.hasItem("link") && item.hasItem("parseerr")
					&& item.hasItem("pushoptions")) {
				String description = item.getDebug();
				if (description == null)
					return "Ingest option error. ";
				else
					return description;
			} else if (item.hasItem("ingestoptions")) {
				TextBuilder text = new TextBuilder();
				// Stays false when neither onurl nor unknown is present, which selects the generic
				// message; both may be written.
				boolean single = false;
				if (item.hasItem("onurl")) {
					text.appendString("Ingest options are not allowed on the source URL");
					ProblemItem entry = item.findItem("onurl");
					if (entry != null) {
						text.appendString(": ");
						text.appendString(StringMisc.formatArray(entry.args));
					}
					text.appendString(". ");
					single = true;
				}
				if (item.hasItem("unknown")) {
					text.appendString("Unknown ingest options");
					ProblemItem entry = item.findItem("unknown");
					if (entry != null) {
						text.appendString(": ");
						text.appendString(StringMisc.formatArray(entry.args));
					}
					text.appendString(". ");
					single = true;
				}
				if (!single)
					text.appendString("Ingest option error");
				return text.toString();
			} else {
				return "Error " + item.errno + ". ";
			}
	}

	static ProtocolHandler getHandler(BaseSession session) {
		return session.handler;
	}
	
	public abstract boolean isOpen();

	protected abstract void startSession();

	protected abstract void handleCommand(XmlNode xml);

	@Override
	public final void handle(XmlNode xml) {
		SessionLog.log("xml-protocol SUA -> OSA:\n" + xml.toPrettyString(),
				15, logTag);
		ProtocolHandler h = handler;
		if (h == null) {
			for(Object handler1 : handlers.keys()) {
				((ProtocolHandler)handler1).handle(xml);
				if(xml.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true"))
					return;
			}
			if (handleStatusUpdate(xml)) {
				return;
			}
			handleCommand(xml);
		} else {
			h.handle(xml);
		}
	}

	public final String getSessionId() {
		return transport.toString();
	}

	/**
	 * Returns true for every statusupdate, even with no progress sink or an unparsable permille,
	 * so callers treat it as consumed; a parse failure fails the session through reportError.
	 */
	protected final boolean handleStatusUpdate(XmlNode xml) {
		if (xml.getAttribute("cmd", "").equals("statusupdate")) {
			if (progress != null) {
				try {
					int permille = ParseUtil.parseInt(xml.getAttribute(
							"permille"));
					progress.update(permille);
				} catch (CharDecodeException e) {
					reportError("Could not get permille from statusupdate: "
							+ xml.toXmlString());
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The list is detached before the callbacks run, so each queued callback runs at most once.
	 */
	protected final void flushPending() {
		if (!isOpen())
			return;
		if (startTime == -1) {
			startTime = scheduler.now();
		}
		RingList callbacks = pendingCallbacks;
		if (callbacks == null || callbacks.isEmpty())
			return;
		pendingCallbacks = null;
		for (int i = 0; i < callbacks.size(); ++i) {
			Runnable callback = (Runnable) callbacks.get(i);
			callback.run();
		}
	}

	/**
	 * With no executor the task runs synchronously and null is returned; callers attach the handle
	 * only when it is non-null.
	 */
	protected final Handle submitTask(Runnable task) {
		TaskQueue q = executor;
		if (q == null) {
			task.run();
			return null;
		} else {
			return q.submit(task);
		}
	}

	@Override
	public String toString() {
		return transport.toString();
	}

	/**
	 * An intercepting handler replaces any earlier exclusive one, and the others join the shared
	 * set. The caller installs the returned XmlReceiver with setReceiver.
	 */
	@SuppressWarnings("unchecked")
	protected final Runnable createReceiver(ProtocolHandler xmlHandler,
			boolean interceptUpdates) {
		if (interceptUpdates) {
			SessionLog.log("XmlReceiver is taking all input.", 15,
					logTag);
			handler = xmlHandler;
		} else {
			handlers.add(xmlHandler);
		}
		return new XmlReceiver(this, interceptUpdates, xmlHandler);
	}

	private MapCollection getAttributes() {
		return extraAttributes;
	}

	protected final void reportError(String string) {
		fail(ProblemFactory.unsupportedProtocol(string));
	}

	protected final void sendNode(XmlNode node) {
		SessionLog.log("xml-protocol OSA -> SUA:\n"
				+ node.toPrettyString(), 15, logTag);
		transport.handleNode(node);
	}

	/**
	 * Adds extraAttributes to the node itself, so the caller's node is modified.
	 */
	protected final void sendWithAttributes(XmlNode node) {
		node.addAttributes(getAttributes());
		sendNode(node);
	}

	public final void setExecutor(TaskQueue queue) {
		executor = queue;
	}

	static HashSet2 getHandlers(BaseSession session) {
		return session.handlers;
	}

	static void setHandler(BaseSession session, ProtocolHandler xmlHandler) {
		session.handler = xmlHandler;
	}

	public final long getStartTime() {
		return startTime;
	}
}
