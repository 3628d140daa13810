/*
 * A set of tasks that fireAll runs. In one-shot mode, firing drops the set, so any later fire does
 * nothing and any listener added afterwards runs at once.
 */
package prirono.util;

import prirono.Task;
import prirono.WaitMonitor;
import prirono.collect.util.HashSet2;
import prirono.collect.util.RingList;

public final class ListenerSet extends WaitMonitor implements Task {
	private HashSet2 listeners=new HashSet2(4);
	private final boolean	oneShot;
	
	@Override
	public String toString() {
		synchronized(this) {
			if(listeners==null)
				return "Listener("+super.toString()+","+oneShot+",fired)";
			else
				return "Listener("+super.toString()+","+oneShot+","+listeners.size()+")";
		}
	}

	public void fireAll() {
		final RingList copy;
		synchronized(this) {
			if(listeners==null)
				return; // already fired!
			// Copies the listeners under the lock and runs them after leaving it, so a listener
			// may call back into this set.
			copy = new RingList(this.listeners.keys(),false);
			if(oneShot)
				listeners=null;
		}
		RunnableCollections.runAllIndexed(copy);
	}

	public ListenerSet() {
		this(false);
	}
	
	public ListenerSet(final boolean oneShot) {
		this.oneShot=oneShot;
	}

	public void addListener(final Task listener) {
		synchronized(this) {
			// In a one-shot set that has already fired, the listener runs right away on the
			// caller's thread, outside the lock.
			if(!oneShot || this.listeners!=null) {
				this.listeners.add(listener);
				return;
			}
		}
		listener.run();
	}

	@Override
	public void run() {
		fireAll();
	}
}
