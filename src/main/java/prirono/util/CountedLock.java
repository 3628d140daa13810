/*
 * Counter guarded by a monitor: acquire wakes all waiters when the count rises to exactly 1, and
 * release only decrements.
 */
package prirono.util;

import prirono.WaitMonitor;

public final class CountedLock {
	private final WaitMonitor monitor=WaitMonitor.create(this);
	private int count;

	public void acquire() {
		synchronized (monitor) {
			if (++count==1)
				monitor.wakeAll();
		}
	}

	public void release() {
		synchronized (monitor) {
			count--;
		}
	}

	public CountedLock(final int count) {
		this.count=count;
	}
}
