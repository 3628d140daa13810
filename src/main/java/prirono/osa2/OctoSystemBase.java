/*
 * Core system object that owns the ConnectionManager, the list of added players and the set of
 * registered stream sessions. open creates a manager and begins connecting. When the manager
 * delivers a session factory through setSessionFactory, openSystem notifies the system listener
 * and gives every registered session a new target. Sessions that register before that point get
 * null from targetFor and receive their target later from openSystem. prepare sends a separate
 * one-off HTTP request over its own TCP connection.
 */
package prirono.osa2;

import prirono.ConnectingStream;
import prirono.EndPoint;
import prirono.HttpRequestHeader;
import prirono.Log2;
import prirono.OctoAddress;
import prirono.OctoURL;
import prirono.Stallable;
import prirono.TaskScheduler;
import prirono.TcpAddress;
import prirono.UrlPath;
import prirono.client.SessionFactory;
import prirono.client.XmlSessionTarget;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashSet2;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.CharDecodeException;
import prirono.util.CodecUtil;
import prirono.util.OctoBuffer;
import prirono.util.TaskQueue;

/**
 * The OctoSystemBase holds the connection to the client, the registered 
 * stream sessions and the added players.
 */
public final class OctoSystemBase extends prirono.BaseSession
	{
	protected ProblemListener problemListener;
	protected ProgressListener progressListener;
	protected PrironoSystemListener systemListener;
	private SessionFactory sessionFactory;
	private ConnectionManager connection;
	private String authId;

	static HashSet2 getSessions(OctoSystemBase system)
		{
		return system.sessions;
		}
		
	public boolean hasSessionFactory()
		{
		return sessionFactory!=null;
		}

	public OctoSystemBase(Stallable parent, int slots)
		{
		super(parent);
		// Only a slot count above 1 gets a TaskQueue. With 1 or fewer, getTaskQueue returns null.
		if(slots>1) {
			taskQueue=new TaskQueue(parent, slots);
			} else {
			taskQueue=null;
			}
		// nextDouble lies in [0,1), so the expression runs from 268435456 down to just above -1,
		// and the cast truncates toward zero. The id is therefore 0 to 268435456 in upper-case
		// hex, for example "10000000" at the top end.
		instanceId = Long.toHexString((long)(CodecUtil.random.nextDouble() * -2.68435457E8D + 2.68435456E8D)).toUpperCase();
		logTag = "os-"+instanceId;				

		}

	private final RingList players=new RingList();

	private String sessionKey= null;

	private final TaskQueue taskQueue;

	protected final String instanceId;

	private final String logTag;

	private boolean opened=false;

	/*
	 * Called when we want the connection to be initialized.
	 * Creates the connection manager and starts it.
	 */
	public void open(PrironoLauncher launcher)
		{
		if (launcher==null) {
			log("Open socket called with null argument", 15, logTag);
			// A null launcher is reported as an internal error and shuts the system down.
			reportProblem(ProblemFactory.internalError("Wrong open method called on PrironoSystem"), true);
			return;
			}
		// opened is set even when an existing connection is kept, because openSystem requires it.
		opened = true;
		
		if (connection!=null && connection.isActive())
			{
			log("Open socket called but we already had a connection, so we do nothing. ", 15, logTag);
			return;
			}		

		log("Open socket called",15 ,logTag);
		connection=new ConnectionManager(scheduler, launcher, this);
		addChild(connection);
		// SocketCompletedTask is registered to run when this manager closes.
		connection.addCloseListener(new SocketCompletedTask(this, connection));
		// The listener is copied once, so later changes to this object's progressListener do not
		// reach a manager that already exists.
		connection.progressListener=progressListener;
		connection.begin();
		}

	protected void prepare(final String host, final int port, final long time, final String path)
		{
		final EndPoint endpoint;
		final UrlPath state;
		try
			{
			endpoint= new EndPoint(new OctoAddress(host), port);
			// For example, time 5 and path "a" give the path /ms2/5/a, and prepareonly=true is
			// added below.
			state=new UrlPath("/ms2/" +time + "/" + path);
			}
		catch(CharDecodeException e)
			{
			// A bad host only gets logged. No problem is reported and nothing is shut down.
			log("Could not construct prepare URL from provided arguments: " + e, 15, "josa2");
			return;
			}

		state.setParam("prepareonly", "true");
		OctoURL url=new OctoURL("HTTP", endpoint, state);

		HttpRequestHeader r = new HttpRequestHeader();
		r.setUrl(url);

		final OctoBuffer b=r.toBuffer();
		ConnectingStream connecting=new TcpAddress(endpoint).listen(scheduler);
		log("Prepare socket starting to connect to " + endpoint, 15, "josa2");
		// The connect completes asynchronously, and PrepareSocketTask then receives the stream
		// together with the serialized request buffer.
		connecting.onComplete(new PrepareSocketTask(this, connecting, b));
		}

	protected XmlSessionTarget registerSession(StreamSessionBase session2)
		{
		// The session becomes a child with a close listener. The returned target is null until a
		// session factory has been set.
		sessions.add(session2);
		
		addChild((TaskScheduler)session2);
		session2.addCloseListener(new SessionClosedTask(this, session2));

		return targetFor(session2.streamName);
		}

	private HashSet2 sessions=new HashSet2();
	
	protected void addPlayer(final String instanceid, final String stream, final String version, final String provider, final boolean allowTk, final boolean allowOvercast) 
		{
		log("User adding player " + stream+", id: "+instanceid+", version: "+version, 15, logTag);
		MediaPlayerEntry player=new MediaPlayerEntry(instanceid, stream, version, provider, allowTk, allowOvercast);
		players.addLast(player);
		}

	protected XmlSessionTarget targetFor(String stream)
		{
		if(hasSessionFactory()) {
			return sessionFactory.openSession(stream, MapCollection.EMPTY);
			} else {
			return null;
			}
		}

	protected MediaPlayerEntry[] getPlayers()
		{
		// Returns a new array sized to the current player count and filled from the ring list.
		MediaPlayerEntry[] pllayerArray = new MediaPlayerEntry[players.size()];
		players.keys(pllayerArray);
		return pllayerArray;
		}

	public static void log(String message, int level, String extraTag)
		{
		// The extra tag is prefixed to the message, and everything is logged under josa2.
		Log2.log(extraTag+": "+message, level, "josa2");
		}

	/**
	 * Usually called after connection is established. Notifies the connection 
	 * listener and gives all sessions a new session target.
	 */
	public void openSystem()
		{
		// Both open and a session factory are needed; otherwise the call does nothing.
		if (!opened || sessionFactory==null)
			{
			return;
			}

		log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ", 15, logTag);
		log(" - doing open.", 15, logTag);
		
		if(systemListener!=null) {
			systemListener.onConnect( authId );
			}
		
		Object[] ss = sessions.keys();
		for(int i=0;i<ss.length;i++)
			{
			StreamSessionBase tk=(StreamSessionBase)ss[i];
			// Every registered session gets a new target from the factory that has just been set.
			tk.setTarget(targetFor(tk.streamName));
			}
		
		}

	static String getLogTag(OctoSystemBase system)
		{
		return system.logTag;
		}

	protected void reportProblem(Problem problem, boolean shouldShutDown)
		{
		// A null problem can still shut the system down, replaced by an internal error, but the
		// listener is then never notified.
		if(problem==null) {
			if(shouldShutDown) {
				shutdown(ProblemFactory.internalError("No problem to shut down with."));
				}
			return;
			}
		if(shouldShutDown)
			shutdown(problem);
		if(problemListener!=null) 
			problemListener.gotProblem(new prirono.osa2.Problem(problem));
		}

	public TaskQueue getTaskQueue()
		{
		return taskQueue;
		}

	protected String getSessionKey()
		{
		return sessionKey;
		}

	public static void logFrom(Object source, String message, int level, String extraTag)
		{
		Log2.logFrom(source, extraTag+": "+message, level, "josa2");
		}

	public void setSessionFactory(SessionFactory sm, String auth)
		{
		log("Setting session factory. ", 15, logTag);
		this.sessionFactory=sm;
		this.authId=auth;
		// Factory and auth id are stored first because openSystem reads both.
		openSystem();
		}

	static boolean addChildTo(OctoSystemBase system, TaskScheduler child)
		{
		return system.addChild(child);
		}
	}
