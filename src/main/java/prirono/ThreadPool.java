/*
 * Keeps reusable threads under one lock: threads lists the idle ones and threadsAll every
 * registered one. acquireThread takes an idle thread or creates and starts a new one,
 * recycleThread returns a thread to the idle list unless the pool is stopped, and removeThread
 * drops a thread from both lists. dumpThreads prints each thread's current task and state.
 */
package prirono;

import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.IIterator;
import prirono.util.CharBuffer;

public final class ThreadPool {
	private final WaitMonitor threadsLock = WaitMonitor.create("ThreadPool");
	private final DoubleLinkedList threads = new DoubleLinkedList();
	private final DoubleLinkedList threadsAll = new DoubleLinkedList();
	private boolean stopped=false;
	private int size=0;
	private int totalThreads=0;	
	private final int maxThreads;
	ThreadPool(int maxThreads) {
		this.maxThreads=maxThreads;
	}

	ReusableThread acquireThread() {
		synchronized(threadsLock) {
			if(!stopped && threads.size()!=0) {
				size++;
				return (ReusableThread) threads.removeFirst();		
			}
			ReusableThread thread = new ReusableThread(this);
			threadsAll.addLast(thread);
			thread.start();
			totalThreads++;
			size++;
			return thread;
		}
	}
	
	String dumpThreads() {
		synchronized(threadsLock) {
			CharBuffer sb = new CharBuffer();
			IIterator it = threadsAll.listIterator();
			while(it.hasNext()) {
				ReusableThread t = (ReusableThread) it.next();
				OctoThread curTask = t.getTask();
				if(curTask==null) {
					// Idle threads show only their start time, in hex.
					sb.append("Sleeping Thread (0x").append(Long.toHexString(t.getStartTime())).append(")\n\n");
					continue;
				} else {
					sb.append("Thread: "+curTask.getName()).append(" (0x").append(Long.toHexString(t.getStartTime())).append(")\n");
					sb.append("Stacktrace:\n").append(curTask.describeState()).append("\n\n");
				}
			}
			return sb.toString();			
		}
	}
	
	void removeThread(ReusableThread thr) {
		synchronized(threadsLock) {
			threads.remove(thr);
			threadsAll.remove(thr);
		}
	}


	void recycleThread(ReusableThread thr) {
		synchronized(threadsLock) {
			if(stopped) {
				// After the pool stops, returned threads are told to stop instead of being kept.
				thr.signalStop();
			} else {
				// Threads are added at the front and taken from the front, so the most recently
				// idle thread is reused first.
				threads.addFirst(thr);
			}
		}
	}

	
	/**
	 * Reports the configured maximum, not the number of threads handed out.
	 */
	int getSize() {
		return maxThreads;
	}
}
