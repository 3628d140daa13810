/*
 * Wraps each submitted runnable in a GuardedTask, appends it to the slot list, and asks the
 * stallable to schedule the shared queue runner after each submit. The static accessors give other
 * classes of this package the slots, the pending set, the runner and the pending limit.
 */
package prirono.util;

import prirono.Handle;
import prirono.Stallable;
import prirono.collect.util.HashSet2;
import prirono.collect.util.ObjectList;

public final class TaskQueue {
	public final Stallable stallable;
	private final ObjectList slots=new ObjectList(20);
	private final HashSet2 pendingSet=new HashSet2();
	private final Runnable queueRunner=new QueueRunnable(this);
	/**
	 * This limit is read only through maxPending.
	 */
	private final int maxPendingCount;

	static Runnable runnableOf(TaskQueue queue) {
		return queue.queueRunner;
	}
	
	static HashSet2 pendingOf(TaskQueue queue) {
		return queue.pendingSet;
	}

	public Handle submit(Runnable r) {
		final GuardedTask task=new GuardedTask(this,stallable,r);
		// The done callback is attached before the task is queued, so it is already in place when
		// the runner picks up the task.
		task.setOnDone(new TaskDoneRunnable(this,task));
		slots.add(task);
		stallable.schedule(3, queueRunner);
		return task;
	}

	public TaskQueue(Stallable stallable,int maxPending) {
		this.stallable=stallable;
		maxPendingCount=maxPending;
	}

	static int maxPending(TaskQueue queue) {
		return queue.maxPendingCount;
	}
	
	static ObjectList taskSlots(TaskQueue queue) {
		return queue.slots;
	}

}
