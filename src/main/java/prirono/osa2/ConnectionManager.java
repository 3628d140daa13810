/*
 * Manages the socket link to the client through three nested levels of retry. launchClient asks
 * the launcher to start the client. connectTo opens an asynchronous TCP stream and hands the
 * result to ConnectTask2. handleHandshakeReply turns an accepted handshake into a SessionManager
 * that is passed to the owner. A failed connect goes through reconnect, which schedules up to
 * three ReconnectTasks one second apart before escalating to relaunchAndConnect. That method
 * schedules up to three RelaunchTasks before shutting down with a connect IO error. The launching,
 * connecting and pendingReply fields are changed both here and by task objects through the static
 * accessors, and they stop a second launch or connect from starting while one is under way.
 */
package prirono.osa2;

import prirono.ConnectingStream;
import prirono.EndPoint;
import prirono.OctoAddress;
import prirono.TaskScheduler;
import prirono.TcpAddress;
import prirono.client.SessionManager;
import prirono.client.SocketSession;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

/**
 * ConnectionManager is the class that is responsible for the socket connection 
 * to the client. It handles making, maintaining and re-establishing the 
 * connection.
 * <p>
 * begin() sets things in motion. If the connection is lost and cannot be 
 * re-established, the client is relaunched a limited number of times.
 */
public final class ConnectionManager extends XmlExchangeSocket
	{
	
	// 
	// accessors used by the connection tasks
	// 

	static boolean addChildTo(ConnectionManager manager, TaskScheduler child)
		{
		// Forwards to the inherited addChild. Like the other static accessors below, it lets task
		// objects in this package reach private members of a given manager.
		return manager.addChild(child);
		}

	static void handleHandshakeReplyOf(ConnectionManager manager, XmlNode node)
		{
		manager.handleHandshakeReply(node);
		}

	static void setLaunching(ConnectionManager manager, boolean launching)
		{
		// While this flag is true, launchClient refuses to invoke the launcher again. Nothing in
		// this class clears it, so clearing has to go through this accessor.
		manager.launching=launching;
		}

	static SocketSession getClientSession(ConnectionManager manager)
		{
		// The session with the client that ConnectTask2 sets up: the socket session its handshake
		// runs on (see setLogger).
		return manager.pendingReply;
		}

	static void prepareConnection(ConnectionManager manager)
		{
		// The connect attempt is over, whichever way it went.
		manager.connecting=false;
		}

	static void setLogger(ConnectionManager manager, SessionLogger logger)
		{
		// The logging socket session is the one the handshake reply is awaited on.
		manager.pendingReply=logger;
		}

	static void setClientSession(ConnectionManager manager, SocketSession session)
		{
		// The session with the client is stopped together with the manager.
		manager.addChild(session);
		}

	static void reportConnectFailure(ConnectionManager manager)
		{
		// A failed connect is tried again at the host and port of that attempt.
		manager.reconnect(manager.connectHost, manager.connectPort);
		}

	static void stopClientSession(ConnectionManager manager, prirono.StopSignal reason)
		{
		if (manager.clientSession!=null)
			manager.clientSession.stop(reason);
		}

	static boolean launchClientOf(ConnectionManager manager)
		{
		return manager.launchClient();
		}

	static void reconnectOf(ConnectionManager manager, String host, int port)
		{
		manager.reconnect(host, port);
		}

	static void setPendingReply(ConnectionManager manager, SocketSession reply)
		{
		// The session stored here is the one that handleHandshakeReply wires to the new
		// SessionManager on accept, so it must be set before an accept reply is handled.
		manager.pendingReply=reply;
		}

	static void setConnecting(ConnectionManager manager, boolean connecting)
		{
		manager.connecting=connecting;
		}

	static void connectToOf(ConnectionManager manager, String host, int port)
		{
		manager.connectTo(host, port);
		}

	static SocketSession getPendingReply(ConnectionManager manager)
		{
		return manager.pendingReply;
		}

	static void advanceProgressOf(ConnectionManager manager)
		{
		manager.advanceProgress();
		}

	static void relaunchAndConnectOf(ConnectionManager manager)
		{
		manager.relaunchAndConnect();
		}

	//
	// everything else...
	//
	
	// progress /////////////
	
	/**
	 * Signal end of progress to listener... 
	 */
	private void reportEndProgress()
		{
		if(progressListener!=null){
			// Nothing is sent while progress is 0 (no step was reported yet) or exactly 1000. Any
			// value in between gets a final 1000.
			if (progress!=0 && progress!=1000)
				{
				OctoSystemBase.log("ending progress.", 15, "scon");
				progressListener.gotProgress(1000);
				}
			}
		}

	/**
	 * Notify listener of some progress...
	 */
	private void advanceProgress()
		{
		if (progressListener!=null) {
			// Each call adds 10, so the listener sees 10, 20, 30 and so on. After 100 calls
			// progress reaches 1000, and the next call restarts from 0 and reports 10 again.
			if(progress==1000) {
				progress=0;
				}
			progress+=10;
			OctoSystemBase.log("progress " +progress, 15, "scon");
			progressListener.gotProgress(progress);
			}		
		}

	// more common things..

	/**
	 * Reference to the launcher we want to use when launching the client.
	 */
	private PrironoLauncher launcher;
	
	public ConnectionManager(prirono.Stallable ss, PrironoLauncher launcher, final OctoSystemBase owner)
		{
		super(ss);
		this.launcher=launcher;
		// The owner is handed the client session and auth id once a handshake is accepted.
		this.owner=owner;
		}

	/**
	 * The number of times we have tried to relaunch the client.
	 */
	private int launchTries=0;

	/**
	 * The number of times we have tried to reconnect to client.
	 */
	private int reconnectTries=0;
	
	/**
	 * True if we are in the process of starting the client.
	 */
	private boolean launching=false;
	
	/**
	 * True if we are in the process of making initial connection. When true,
	 * there should be no other connect calls done. 
	 */
	private boolean connecting=false;
	
	/**
	 * This is the current client session with the Prirono client.
	 */
	private prirono.client.SessionManager clientSession=null;

	/**
	 * This is the session we are waiting for handshake reply on. Can be null.  
	 */
	private prirono.client.SocketSession pendingReply=null;

	/**
	 * The host and port of the last connect attempt, which a failed attempt is retried with.
	 */
	private String connectHost;
	private int connectPort;
	
	/**
	 * Returns true if we have a working connection to the client.
	 * @return if there is a working connection to client,
	 */
	public boolean hasWorkingConnection()
		{
		// This class never resets clientSession to null, so isActive is what decides whether the
		// last accepted session is still live.
		return clientSession!=null && clientSession.isActive();
		}

	/**
	 * True if the client denied our handshake.
	 */
	private boolean denied=false;
	
	/**
	 * @return If the client denied our handshake.
	 */
	public boolean isDenied()
		{
		return denied;
		}

	/**
	 * a number between 0 and 1000, representing the progress of connection.
	 */
	private int progress=0;

	/**
	 * If non null, progress reports to this listener. 
	 */
	protected ProgressListener progressListener;
	
	/**
	 * Asks the launcher to launch the client, unless it is already launching,
	 * connecting or connected.
	 * 
	 * @return true if the launcher was invoked. 
	 */
	private boolean launchClient()
		{		
		OctoSystemBase.log("OctoSystem: setting up prirono system.", 15, "scon");
		if (launching) {
			OctoSystemBase.log("The launcher is currently launching.", 15, "scon");
			return false;
			}
		if (connecting) {
			OctoSystemBase.log("We are currently trying to make a connection to the client.", 15, "scon");
			return false;
			}
		
		if (hasWorkingConnection()) {
			OctoSystemBase.log("We have a working connection already.", 15, "scon");
			return false;
			}
		
		// The flag is set before the launcher is called, so any repeated call returns false until
		// the flag is cleared through setLaunching.
		launching=true;
		launcher.launchPrironoClient(new ConnectorImpl(this));
		return true;
		}

	/**
	 * After too many failed attempts at making a socket connection to the 
	 * client we launch the client and start making connections from scratch.
	 * After three relaunches we give up.
	 */
	private void relaunchAndConnect()
		{
		if (isStopped())
			{
			return ;
			}
		
		advanceProgress();
		// Zeroing the reconnect counter gives each relaunch its own three reconnect attempts.
		reconnectTries=0;
		// launchTries counts relaunches since begin. With values 0, 1 and 2 a RelaunchTask is
		// scheduled 1000 ms later. The fourth call finds 3, ends the progress report and shuts the
		// manager down.
		if(launchTries<3) {
			launchTries++;
			OctoSystemBase.log("Trying to re-launsh and connect in " +1000 + " millis.", 15, "scon");
			scheduler.schedule(1000, new RelaunchTask(this));
		} else
			{
			reportEndProgress();
			// connecting is cleared before shutdown, so the flag does not stay set on a stopped
			// manager.
			connecting=false;
			shutdown(ProblemFactory.connectIoError("Socket connection shut down and could not be re-established."));
			}
		}

	/**
	 * Tries to reconnect to the client after a short delay. After three tries
	 * the client is relaunched.
	 */
	private void reconnect(String host, int port)
		{
		if (isStopped())
			{
			return ;
			}

		advanceProgress();
		
		// With reconnectTries at 0, 1 or 2, a ReconnectTask for the same host and port is
		// scheduled after 1000 ms. The fourth call escalates to relaunchAndConnect, which zeroes
		// the counter.
		if(reconnectTries<3) {
			reconnectTries++;
			OctoSystemBase.log("Trying to re-connect in " +1000 + " millis.", 15, "scon");
			scheduler.schedule(1000, new ReconnectTask(this, host, port));
		} else
			{
			relaunchAndConnect();
			}
		}

	/**
	 * Try to make a connection to the existing launched client.
	 * 
	 * Accepts arguments to avoid concurrency problems when operating on fields.  
	 */
	private void connectTo(String host, int port)
		{
		// Three guards allow only one attempt at a time: a live session, a session still waiting
		// for its handshake reply, or the connecting flag each make this call return early.
		if (hasWorkingConnection()) {
			OctoSystemBase.log("We already have a working connection.", 15, "scon");
			return;
			}
	
		// check if we already have requested a handshake:
		if (pendingReply!=null && pendingReply.isActive())
			{
			OctoSystemBase.log("We are already waiting for the handshake reply.", 15, "scon");
			return;
			}
		if (connecting) {
			OctoSystemBase.log("We are already in the process of making connection.", 15, "scon");
			return;
			}

		advanceProgress();
		
		OctoSystemBase.log("Making new connection.", 15, "scon");
		OctoSystemBase.log("Tries to connect to " + host + ":" +port, 15, "scon");
		// In this class the flag is cleared only on an accepted handshake or when
		// relaunchAndConnect gives up. Any other clearing goes through setConnecting.
		connecting=true;
		connectHost=host;
		connectPort=port;

		OctoAddress address=null;
		try
			{
			address= (new OctoAddress(host));
			}
		catch (CharDecodeException ex)
			{
			// An address that cannot be parsed ends the manager instead of retrying, since the
			// host would be the same on every retry.
			shutdown(ProblemFactory.parseError("unparsable address was '" + host + "' (" + ex + ")"));
			return;
			}
		// asynchronous connect
		ConnectingStream connt=new TcpAddress(new EndPoint(address, port)).listen(scheduler);
		
		// Host and port travel with the task so that any retry it starts uses the same values, not
		// values read later from fields.
		connt.onComplete(new ConnectTask2(this, connt, host, port));
		}

	/**
	 * Handles the reply to our handshake: an accept starts the client session,
	 * a deny shuts us down with the given problem.
	 */
	private void handleHandshakeReply(XmlNode node)
		{
		// Progress is ended for every reply, whether it is an accept, a deny or something
		// unexpected.
		reportEndProgress();

		// expect denial of service, or accept message
		if(node.getName().equals("prirono-accept")) {
			clientSession=new SessionManager(false, scheduler);
			// The client session and the socket session become each other's sink, so data flows
			// both ways. pendingReply must be non-null on this path.
			clientSession.setSink(pendingReply);
			pendingReply.setSink(clientSession);
			clientSession.start();
			connecting=false;
			String authId=node.getAttribute("authid", null);
			// The owner stores the session as its factory and then opens the system, handing
			// targets to the registered stream sessions.
			owner.setSessionFactory(clientSession, authId);
	    } else if(node.getName().equals("prirono-deny")) {
	    	// The flag is set before shutdown, so isDenied already reports true when shutdown is
	    	// processed.
	    	denied=true;
	    	// if there is no problem in the reply assume a version mismatch.
	    	if(node.hasChild("problem"))
	    		shutdown(Problem.fromNode(node, false));
	    	else
	    		shutdown(ProblemFactory.versionMismatch());
			} else {
				// Any element name other than prirono-accept or prirono-deny is treated as a
				// protocol error.
				shutdown(ProblemFactory.unsupportedProtocol("Expected handshake reply but got: " +node.toXmlString()));
			}
		}

	/**
	 * This is the system instance that uses this connection....
	 */
	private final OctoSystemBase owner;

	/**
	 * Resets the try counters and launches the client.
	 */
	public void begin()
		{
		// Both counters are zeroed so a fresh begin gets the full three reconnects and three
		// relaunches. The result of launchClient is ignored, so calling begin while launching,
		// connecting or connected does nothing.
		launchTries=0;
		reconnectTries=0;
		launchClient();
		}

	}
