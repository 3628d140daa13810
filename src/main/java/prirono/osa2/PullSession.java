/*
 * Opens a pull stream on behalf of a PullSession2. On start it takes all incoming XML for the
 * session, builds one open command from fixed attributes, added options and a child of link
 * options, and hands it to the owner's submitTask. It keeps the returned authid, completes on an
 * isopen with protocol2=true, and fails on one without it. Options and the player request flag are
 * read only in onStart, so they must be set before starting.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.Handle;
import prirono.client.ProtocolConstants;
import prirono.client.ProtocolHandler;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

public final class PullSession extends AbstractSession implements ProtocolHandler, ProtocolConstants {
	private String authId = null;
	private final HashMap extraOptions = new HashMap(); // <String,String>
	private long startTime = -1L;// set to System.currentTimeMillis() when the open request is sent
	private long openTime = -1L; // set to System.currentTimeMillis() on isopen
	private boolean playerRequested = false;
	private PullSession2 owner;
	private final String variant;
	private final String unexpandedOctolink;
	/**
	 * Child element of the open command; statid is set here when given, and addLinkOptions adds
	 * more attributes.
	 */
	private final XmlNode linkOptions;

	public PullSession(PullSession2 session, String unexpandedOctolinkParam, String variantParam, String statId) {
		super(session.scheduler);
		owner = session;
		variant = variantParam;
		unexpandedOctolink = unexpandedOctolinkParam;
		linkOptions = new XmlNode("extralinkoptions");
		if (statId != null)
			linkOptions.setAttribute("statid", statId);
	}

	public void addLinkOptions(MapCollection options) {
		if (options != null) {
			IMapIterator it = options.entryIterator();
			while (it.hasNext()) {
				String key = (String) it.key();
				String val = (String) it.value();
				linkOptions.setAttribute(key, val);
			}
		}
	}

	@Override
	protected void onStart() {
		// Pull sessions contain all xml on the socket.
		SessionLog.log("Pull session open message is taking all xml input for the session.", 15, owner.logTag);
		setReceiver(owner.createReceiver(this, true));
		XmlNode cmd = new XmlNode("e");
		cmd.setAttribute("cmd", "open");
		cmd.setAttribute("type", "pull");
		cmd.setAttribute("protocol2", "true");
		cmd.setAttribute("unexpandedoctolink", unexpandedOctolink);
		cmd.setAttribute("externalplayer", "false");
		String player = variant;
		if (player != null)
			cmd.setAttribute("variant", player);
		if (playerRequested)
			cmd.setAttribute("playerreq", "true");
		// Adding extra options.
		MMapIterator it = extraOptions.iterator();
		while (it.hasNext()) {
			cmd.setAttribute((String)it.key(), (String)it.value());
		}
		final String OSA_VERSION_ID="1510131@v330";
		String protocolVersion="v330";
		if ("v330".equalsIgnoreCase("head")) {
			protocolVersion=null;
			String[] parts=StringMisc.splitString(OSA_VERSION_ID, '@', false);
			if (parts.length == 2)
				protocolVersion=parts[1];
		}
		cmd.setAttribute("osaversion", OSA_VERSION_ID);
		// A null protocol version is sent as head.
		cmd.setAttribute("protocolversion", protocolVersion==null?"head":protocolVersion);
		// adding link options on the end
		cmd.addChild(linkOptions);
		startTime = System.currentTimeMillis();
		Handle h = owner.submitTask(new PullOpenRequest(this, cmd));
		// A null handle means the request already ran inline, so there is nothing to attach.
		if (h != null) {
			attach(h);
		}
	}

	@SuppressWarnings("unused")
	public void setPlayerRequested(boolean requested) {
		playerRequested = requested;
	}

	/**
	 * True only once the session has ended and an authid was received.
	 */
	public boolean isOpen() {
		return isShutdown() && (authId != null);
	}

	/**
	 * Both option methods merge into the same map; a null argument is ignored.
	 */
	public void addOptions(MapCollection options) {
		if (options != null)
			extraOptions.putAll(options);
	}

	public void addExtraOptions(HashMap options) {
		if (options != null)
			extraOptions.putAll(options);
	}

	@SuppressWarnings("unused")
	public long getOpenTime() {
		return openTime;
	}

	@Override
	public void handle(XmlNode xml) {
		if (isShutdown()) {
			SessionLog.log("(open) Got xml, but we are shut down.", 15, owner.logTag);
			return;
		}
		String cmd = xml.getAttribute("cmd", "");
		if (cmd.equals("isopen")) {
			SessionLog.log("Pull session got isopen cmd.", 15, owner.logTag);
			openTime = System.currentTimeMillis();
			// The authid is stored before the protocol2 check, so it is kept even when that check
			// fails.
			authId = xml.getAttribute("authid", null);
			// Only protocol2 sessions
			if ((xml.getAttribute("protocol2", "false").equalsIgnoreCase("true")))
				complete(40001);
			else
				fail(ProblemFactory.protocolFailure("isopen had no protocol2=true attribute"));
		} else {
			// Status updates are forwarded to the owner while waiting; anything else is only
			// logged.
			if (!owner.handleStatusUpdate(xml)) {
				SessionLog.log(owner + "got cmd " + cmd + " while waiting for isopen", 15, owner.logTag);
			}
		}
	}

	/**
	 * Null until the session has ended, so callers see the authid only after completion or
	 * failure.
	 */
	public String getAuthId() {
		return isShutdown() ? authId : null;
	}

	static PullSession2 getOwner(PullSession session) {
		return session.owner;
	}

	public long getStartTime() {
		return startTime;
	}
}
