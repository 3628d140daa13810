/*
 * Base for per-stream sessions. When started, it registers with OctoSystemBase and takes a target
 * at once if a session factory already exists. When the current pull session stops,
 * scheduleNewSession allows at most one new session every 10 seconds, and makeNewSession asks the
 * system for a new target. Applying that target is left to the subclass through setTarget.
 * canStartSession gates both paths, and installSession wires each new pull session to the shared
 * status listener and the system's task queue.
 */
package prirono.osa2;

import prirono.StatusListener;
import prirono.TaskScheduler;
import prirono.client.XmlSessionTarget;
import prirono.client.problem.Problem;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

/**
 * A StreamSessionBase is the base of the stream sessions used by players
 * and pushers. It registers with the OctoSystemBase and schedules new
 * pull sessions.
 */
public abstract class StreamSessionBase extends prirono.BaseSession
	{

	/**
	 * Internal global counter of session instances.
	 */
	private static int sessionCounter=0;

	protected ProgressListener progressListener;

	protected ProblemListener problemListener;

	/**
	 * The session that was current when a new session was last made.
	 */
	private PullSession previousSession;

	private boolean progressPending=false;

	private final Runnable scheduleRunnable=new ScheduleSessionTask(this);

	/**
	 * The time when last session was created.
	 */
	private long lastInitTime=0;
	
	private boolean canStartSession()
		{
		if (isStopped())
			{
			return false;
			}
		
		/*
		 * Regular start code when it is not yet started... 
		 */
		if (!isStarted())
			{
			// An unstarted session is started here instead, and this call still returns false.
			start();
			return false;
			}
		
		// A new session is allowed only when a current one exists, it has stopped, and the system
		// has a session factory.
		if (getSession()==null || !getSession().isStopped() || !octoSystem.hasSessionFactory())
			{
			return false;
			}

		return true;
		}

	/**
	 * Notify the listener, using the given progress <code>p</code>
	 * @param p
	 */
	private void notifyProgress(int p)
		{
		if(progressListener!=null){
			progressListener.gotProgress(p);
			}
		}

	/**
	 * Invoke any ProblemListener set with the given Problem.
	 * 
	 * @param problem
	 */
	public final void notifyProblem(Problem problem)
		{
		if(problemListener!=null) problemListener.gotProblem(new prirono.osa2.Problem(problem));
		}

	protected StreamSessionBase(String streamName, OctoSystemBase session, StreamSuperClass owner)
		{
		super(session.scheduler);
		this.octoSystem=session;
		this.sessionId=nextSessionId();
		this.streamName = streamName;
		this.owner=owner;
		this.label=octoSystem.instanceId+"-"+sessionId;
		// For example, system id "1A2B" and session 3 give label "1A2B-3" and log tag "stmp-3".
		this.logTag = "stmp-" + sessionId;

		addCloseListener(new StreamCloseTask(this));
		}

	protected void clearProgress()
		{
		// 1000 is sent only when progressPending is set, and the flag is cleared first, so
		// repeated calls send it once.
		if (progressPending==false)
			{
			return;
			}
		progressPending=false;
		notifyProgress(1000);
		}

	/**
	 * Registers this session with the system and uses the session target 
	 * it gets, if any.
	 */
	@Override
	protected final void onStarted()
		{
		owner.updateStatus((byte)1);
		// This returns null until the system has a session factory. In that case openSystem
		// supplies the target later.
		XmlSessionTarget factory = octoSystem.registerSession(this);
		if (factory!=null)
			{
			setTarget(factory);
			}
		}

	/**
	 * Makes a new session target, unless the current session stopped with a
	 * connect problem.
	 */
	protected final void makeNewSession()
		{
		if (!canStartSession())
			{
			return;
			}
		OctoSystemBase.log("Making new session.", 15, logTag);
		owner.updateStatus((byte)1);
		Problem problem=Problem.fromSession(getSession());
		// A stopped session with no problem, or with a problem of type connect, gets no new target
		// here.
		if (problem!=null && !problem.hasItem("connect"))
			{
			previousSession=getSession();
			setTarget(octoSystem.targetFor(streamName));
			}
		}

	/**
	 * How the current session ends decides whether a new one is made or the problem is given on.
	 */
	@Override
	protected void watchSession(prirono.AbstractSession current)
		{
		current.addCloseListener(new SessionCompletedTask(this, (BaseSession) current));
		}

	protected abstract void setTarget(XmlSessionTarget factory);

	/*
	 * Schedules a new session, at most one every 10 seconds. 
	 */
	protected final void scheduleNewSession()
		{
		if (!canStartSession())
			{
			return;
			}
		owner.updateStatus((byte)1);
		
		long now=System.currentTimeMillis();
		long next=lastInitTime+10000L;
		// lastInitTime starts at 0, so the first call runs at once. If the last run was at 100000
		// ms and now is 103000 ms, the delay is 7000 ms. Only the immediate path updates
		// lastInitTime.
		if(next<=now) {
			log("Making new session now since it is more than 10 secs since we last internally initialized.", 15, logTag);
			lastInitTime=now;
			makeNewSession();
		} else {
			long delay= 10000L-(now-lastInitTime);
			log("Making new session in a " +delay+" millis, since it is only " +(now-lastInitTime)+" millis since we last internally initialized.", 15, logTag);
			scheduler.schedule(delay, scheduleRunnable);
			}
		}

	private final StatusListener statusListener = new PlaybackStatusListener(this);
	protected final OctoSystemBase octoSystem;

	/**
	 * Install and register a new pull session.
	 */
	protected final void installSession(PullSession session)
		{
		OctoSystemBase.log("Setting new sockec connection. And making new PullSession. ", 15, logTag);
		// Every pull session shares this object's status listener.
		PullSession.getOwner(session).progress=statusListener::statusChanged;
		OctoSystemBase.log("Getting new pull session ... ", 15, logTag);

		// The executor is the system's task queue, which is null when the system was built with
		// one slot or fewer.
		PullSession.getOwner(session).setExecutor(octoSystem.getTaskQueue());
		addChild((TaskScheduler)session);
		// PullSessionClosedTask is registered to run when this pull session closes.
		session.addCloseListener(new PullSessionClosedTask(this, session));
		}

	static void notifyProgressOf(StreamSessionBase session, int p)
		{
		session.notifyProgress(p);
		}

	static StreamSuperClass getOwner(StreamSessionBase session)
		{
		return session.owner;
		}

	static StreamSuperClass getController(StreamSessionBase session)
		{
		return session.owner;
		}

	/**
	 * A new session may be made while this one is started and not closed.
	 */
	static boolean canRetry(StreamSessionBase session)
		{
		return session.isStarted() && !session.isClosed();
		}

	/**
	 * Playback progress of the pull session: while it is active, clearProgress sends the closing
	 * 1000 later.
	 */
	static void setActive(StreamSessionBase session, boolean active)
		{
		session.progressPending=active;
		}

	static void notifyStatus(StreamSessionBase session, int p)
		{
		session.notifyProgress(p);
		}

	/**
	 * Called when the current child session has completed, before a new one is made.
	 */
	protected void onReset()
		{
		}

	@Override
	protected BaseSession getActiveSession()
		{
		return super.getActiveSession();
		}

	protected final void log(String message, int level, String tag)
		{
		OctoSystemBase.log(message, level, tag);
		}

	static void setProgressPending(StreamSessionBase session, boolean progressPending)
		{
		session.progressPending=progressPending;
		}

	static boolean canStartSessionOf(StreamSessionBase session)
		{
		return session.canStartSession();
		}

	protected static String nextSessionId()
		{
		// The counter is pre-incremented, so the first id is "1".
		return String.valueOf(++sessionCounter);
		}

	protected final String sessionId;

	protected final String streamName;

	private final StreamSuperClass owner;

	protected final String label;

	/**
	 * Get the current pull session.
	 */
	protected abstract PullSession getSession();

	public final String logTag;

	}
