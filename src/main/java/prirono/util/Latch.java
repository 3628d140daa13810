package prirono.util;

import prirono.Task;
import prirono.WaitMonitor;

/** Thread-safe signal that threads can wait for; each completed wait consumes the signal.
 */
public final class Latch extends WaitMonitor implements Task {
	private boolean signalled;

	public synchronized void open() {
		this.signalled=true;
		wake();
	}

	public Latch(final boolean startOpen) {
		this.signalled=startOpen;
	}

	@Override
	public void run() {
		open();
	}

	public void await2() {
		synchronized(this) {
			while(! signalled)
				await();
			this.signalled=false;
		}
	}

	public Latch() { this(false); }

}
