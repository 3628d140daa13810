/*
 * Runs a BlockingOperation's compute on its own thread and posts the resulting ShutdownReason back
 * to the operation's executor as a ShutdownRunnable.
 */
package prirono;

/**
 * Internal thread to execute the code of a {@link BlockingOperation}.
 */
public class BlockingRunner extends OctoThread {
	
	BlockingRunner(BlockingOperation operation, String label)
	{
		super(label);
		this.owner = operation;
	}
	
	@Override
	public void runTask() {
		ShutdownReason res = AbortReason.ABORTED;
		try {
			res = owner.compute();
		} catch (RuntimeException e) {
			res = ShutdownReasons.reasonWithMessage(40025,
					"Caught exception: " + e.getMessage());
			throw e;
		}
		finally
		{
			// Posting happens in finally, so the executor always gets a result. A RuntimeException
			// becomes reason 40025 and is rethrown, so the task is not cleared below; any other
			// throwable leaves the default ABORTED.
			owner.executor.post(new ShutdownRunnable(this, res));
		}
		BlockingOperation.setTask(owner, null);
	}

	final BlockingOperation owner;
	
	static BlockingOperation getTask(BlockingRunner r)
	{
		return r.owner;
	}
}
