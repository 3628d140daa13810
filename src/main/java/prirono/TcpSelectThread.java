/*
 * Runs a TcpSelector's select loop on a dedicated thread. Each pass takes the pending SelectorTask
 * under the factory lock and blocks in select. It then posts that task, posts the factory itself
 * when keys are ready, and drains readyQueue. Five consecutive select failures, or a failed
 * selector recreation, mark the factory failed, while 1000 consecutive empty selects trigger a
 * recreation. On exit the selector is closed and a ShutdownAllTask is posted with the final
 * status, carrying a snapshot of all channels only on selector failure.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.IIterator;

public final class TcpSelectThread extends OctoThread {
	TcpSelectThread(final TcpSelector task)
	{
		super(task.executor.name + ":select");
		factory = task;
	}

	@Override
	public void runTask()
	{
		Log2.log("Select thread started for factory " + factory.selectorFactory, 
				15, "TcpSel");
		// Stays ABORTED if an unexpected exception escapes, so the finally block reports that.
		ShutdownReason status = AbortReason.ABORTED;
		try
		{
			if (!recreateSelector())
			{
				factory.failed = true;
				status = TcpSelector.selectorFailure();
				return;
			}
			int emptySelect = 0;
			int fails = 0;
			while (factory.isRunning())
			{
				final SelectorTask task;
				synchronized (factory.lock)
				{
					task = factory.pendingTask;
					if (task != null)
					{
						TcpSelector.getSelector(factory).clearWakeup();
						factory.pendingTask = null;
					}
				}
				try
				{
					factory.selectedKeys = TcpSelector.getSelector(factory).select();
				}
				catch (final IOException e)
				{
					// A failure after shutdown has begun leaves the loop normally, ending with
					// status OK.
					if (!factory.isRunning())
						break;
					Log2.log(e, "Select failed for " + TcpSelector.getSelector(factory) + ": ",
							138, "TcpSel");
					// The taken task is still posted, so a select failure does not drop it.
					if (task != null)
						factory.executor.post(task);
					if (++fails >= 5)
					{
						Log2.log(fails + " consecutive selector failures. Give up!",
								10, "TcpSel");
						factory.failed = true;
						status = TcpSelector.selectorFailure();
						return;
					}
					if (!recreateSelector())
					{
						factory.failed = true;
						status = TcpSelector.selectorFailure();
						return;
					}
					continue;
				}

				// The pending task is posted only after select has returned.
				if (task != null)
					factory.executor.post(task);

				// fails is reset after any select that returns, and emptySelect after any select
				// that yields keys, so both limits count consecutive events only.
				if (factory.selectedKeys.size() == 0)
				{
					if (++emptySelect >= 1000)
					{
						Log2.log("Selector is probably spinning. Recreate it as workaround for jdk bug",
								10, "TcpSel");
						if (recreateSelector())
							emptySelect = fails = 0;
						else
						{
							factory.failed = true;
							status = TcpSelector.selectorFailure();
							return;
						}
					}
					fails = 0;
					continue;
				}
				else
					emptySelect = 0;
				fails = 0;

				// If the executor refuses the factory, the loop ends with status OK.
				if (!factory.executor.post(factory))
					break;
				factory.readyQueue.drain();
			}
			status = CommonErrors.OK;
		}
		finally
		{
			final TcpChannel[] channels;
			// Compared by reference with selectorFailure(); only that status passes the channel
			// snapshot to ShutdownAllTask.
			if (status == TcpSelector.selectorFailure())
				synchronized (factory.lock)
				{
					channels = new TcpChannel[factory.channels.size()];
					factory.channels.keys(channels);
				}
			else
				channels = new TcpChannel[0];

			if (TcpSelector.getSelector(factory) != null)
				TcpSelector.getSelector(factory).close();
			factory.getExecutor().post(
					new ShutdownAllTask(this, channels, status));

			Log2.log(factory + ": select thread exits with status "
					+ factory.getStatus(), 
					15, "TcpSel");
		}
	}

	/**
	 * Closes the current selector, opens a new one and registers all
	 * channels with it.
	 */
	private boolean recreateSelector()
	{
		// The old selector is closed and both references are cleared under the lock. The new one
		// is created outside it and, on success, every channel is re-registered under the lock. A
		// creation failure returns false with the selector left null, which the finally block
		// checks before closing.
		synchronized (factory.lock)
		{
			if (TcpSelector.getSelector(factory) != null)
			{
				TcpSelector.getSelector(factory).close();
				TcpSelector.setSelector(factory, null);
			}
			TcpSelector.setActiveSelector(factory, null);
		}
		final SelectorHandle selector;
		try
		{
			selector = factory.selectorFactory.newSelector();
		}
		catch (final IOException e)
		{
			Log2.log(e, "Could not create new selector!",
					5, "TcpSel");
			return false;
		}
		selector.attach(factory.executor);
		synchronized (factory.lock)
		{
			TcpSelector.setSelector(factory, selector);
			final IIterator i = factory.channels.iterator();
			while (i.hasNext())
			{
				final TcpChannel c = (TcpChannel) i.next();
				c.reregister();
			}
		}
		factory.getExecutor().post(new ConnectTask2(this, selector));
		return true;
	}

	final TcpSelector factory;

	static TcpSelector getFactory(final TcpSelectThread c)
	{
		return c.factory;
	}
}
