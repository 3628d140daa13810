/*
 * Public entry point that creates and starts an OctoSystemBase, then forwards most changes to it
 * by wrapping them in task objects run on that system's scheduler. This means launcher, listeners,
 * players and prepare requests are applied in scheduler order rather than on the caller's stack.
 * createPlayer and createPusher build objects tied to this instance. setAddressGroup and
 * getSystemTk act directly without queuing.
 */
package prirono.osa2;

import prirono.AddressGroup;
import prirono.Stallable;
import prirono.TaskScheduler;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

/**
 * OctoSystem is the user facing part of the Prirono system. Calls that 
 * change the system are queued and run on the system's own scheduler.
 */
public final class OctoSystem extends prirono.BaseSession
	{
	private AddressGroup systemTk;
	// set when created:
	protected final OctoSystemBase system;

	/**
	 * Creates and starts an Prirono system instance.
	 */
	public OctoSystem(Stallable parent)
		{
		super(parent);
		// With 16 slots the system builds its own TaskQueue, since it creates one only when given
		// more than one slot.
		system=new OctoSystemBase(parent, 16);
		attach(system);
		system.start();		
		}

	/**
	 * Create a system ID from generated id bytes.
	 * 
	 * @return the encoded id
	 */
	public static String createSystemId()
		{
		prirono.util.OctoBuffer b= new prirono.util.OctoBuffer();
		// IdGenerator writes the id bytes into the buffer, and BaseCodec turns the whole buffer
		// into the returned string.
		prirono.ident.IdGenerator.write(b);
		return prirono.util.BaseCodec.encode(b);
		}

	/**
	 * Create a player for the given instance id.
	 * 
	 * @param instanceId
	 * @return the new player
	 */
	public PlayerCore createPlayer(String instanceId)
		{
		return new PlayerCore(instanceId, this);
		}

	/**
	 * Set the system's launcher, the launcher is used by the system to 
	 * launch the client it connects to.
	 * 
	 * @param launcher
	 */
	public void setLauncher(final PrironoLauncher launcher)
		{
		system.scheduler.execute(new SetLauncherTask(this, launcher));
		}

	/**
	 * If set, the problem listener is notified of problems.
	 * 
	 * @param l
	 */
	public void setProblemListener(final ProblemListener l)
		{
		system.scheduler.execute(new SetSystemProblemListenerTask(this, l));
		}

	/**
	 * Runs the task on the system's scheduler.
	 * 
	 * @param t The task to run.
	 */
	public void runTask(final Runnable t)
		{
		system.scheduler.execute(new RunOnSystemTask(this, t));
		}

	/**
	 * Creates a stream pusher for the given arguments.
	 * 
	 * @return a new pusher.
	 */
	public StreamPusher createPusher(String octol, String particle,
			String bridge)
		{
		return new StreamPusher(octol, particle, bridge, this);
		}

	public void addPlayer(final String host, final String name, final String version, final String webhost, final boolean isFile, final boolean doped)
		{
		system.scheduler.execute(new AddPlayerTask(this, host, name, version, webhost, isFile, doped));
		}

	public void setAddressGroup(AddressGroup grp)
		{
		// Unlike the queued setters, this runs immediately on the caller. The group must also be a
		// TaskScheduler, or the cast throws ClassCastException.
		systemTk=grp;
		addChild((TaskScheduler)grp);
		}

	/**
	 * Sets the system listener, listening for connection.
	 * 
	 * @param l
	 */
	public void setSystemListener(final PrironoSystemListener l)
		{
		system.scheduler.execute(new SetSystemListenerTask(this, l));
		}

	/**
	 * Makes the system connect to a certain host and port combination and
	 * send a prepare request for the given resource.
	 * 
	 * @param host
	 * @param port
	 * @param instanceId
	 * @param subPath
	 */
	public void prepare(final String host, final int port, final long instanceId, final String subPath)
		{
		system.scheduler.execute(new PrepareRequestTask(this, host, port, instanceId, subPath));
		
		}

	/**
	 * Closes the system with a user stop; the callback runs once it has closed.
	 * 
	 * @param callback may be null
	 */
	public void close(final Runnable callback)
		{
		if(callback!=null) addCloseListener(callback);
		system.scheduler.execute(new Runnable() {
			@Override
			public void run()
				{
				stop(prirono.StopSignal.of(prirono.client.problem.ProblemFactory.userStopped()));
				}
			});
		}

	public AddressGroup getSystemTk()
		{
		return systemTk;
		}

	public void setProgressListener(
			ProgressListener progressListener)
		{
		system.scheduler.execute(new SetProgressListenerTask(this, progressListener));
		}

	}
