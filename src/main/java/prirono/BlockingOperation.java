package prirono;

/**
 * Abstract base class for operations that consist executing blocking code
 * on an extra thread.
 * 
 * Derived classes must implement the {@linkplain #compute} method.
 */
public abstract class BlockingOperation extends AsyncOperation
{
	public BlockingOperation(Stallable f, String label)
	{
		super(f);
		this.label = label;
	}
	
	protected abstract ShutdownReason compute();

	@Override
	protected final void doStart()
	{
		if (!tryStart(this))
			return;
		task = new BlockingRunner(this, label);
		task.startThread();
	}

	@Override
	public final String toString()
	{
		return "OpBlocking:" + label;
	}

	private String label;
	private OctoThread task;
	
	static void setTask(BlockingOperation c, OctoThread t)
	{
		c.task = t;
	}

	static void complete(BlockingOperation c, Object r)
	{
		c.deliver(r);
	}

	static boolean completeWith(BlockingOperation c, ShutdownReason rc)
	{
		return c.finishWith(rc);
	}
}
