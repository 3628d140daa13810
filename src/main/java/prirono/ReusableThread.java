/*
 * Pooled daemon worker that runs one OctoThread task at a time, under a small state machine
 * guarded by lock. assign hands over a task and wakes the thread. After each task the thread
 * clears the task, returns to waiting, and either recycles itself into the pool or stops. Idling
 * 30 seconds without a task, or any wake-up without one, ends the loop, and the finally block
 * removes the thread from the pool on every exit.
 */
package prirono;

import prirono.p.ProcessContext;

public final class ReusableThread extends Thread {

    private OctoThread currentTask;

    private long startTime;
    private boolean running = true;
    private final WaitMonitor lock = WaitMonitor.create(this);
    private final ThreadPool pool;
    // 0: waiting for a task, 1: task assigned, 2: stopping
    private int state;

    @Override
    public void run() {
        try {
            startTime = ProcessContext.get().currentTime();
            try {
                ProcessContext.get().setActive(true);
            } catch (Throwable t) {
                System.err.println("In octothread (0): " + OctoClock.stackTraceOf(t));
            }

            for (;;) {
                synchronized (lock) {
                    if (state == 0) {
                        try {
                            // An assign made before this point skips the wait, because state is
                            // already 1.
                            lock.wait(30000L); // real wait for signal
                        } catch (InterruptedException e) {
                            System.err.println("Unexpected interrupt in OctoThread: " + e);
                        }
                    }
                    // Once state is 2, assign returns false, so no task can be handed to a thread
                    // that is exiting.
                    if (state != 1) {
                        state = 2;
                        break;
                    }
                }
                try {
                    currentTask.runTask();
                } catch (Throwable t) {
                    // The initializer's cause is what gets logged and reported.
                    if (t instanceof ExceptionInInitializerError)
                        t = t.getCause();
                    Log2.log(t, "Caught on toplevel in reusablethread " + OctoThread.currentName(), 5, "octothread");
                    currentTask.reportError(t);
                }
                if (interrupted()) {
                    Log2.log((Object) "Terminated OctoThread was in interrupted state", (String) null, 5, "octothread");
                }
                currentTask.markSleeping();
                synchronized (lock) {
                    currentTask = null;
                    state = 0;
                }
                // After signalStop sets state to 2, the next pass of the loop skips the wait and
                // breaks.
                if (running)
                    pool.recycleThread(this);
                else
                    signalStop();
            } // for (;;)
        } catch (Throwable t) {
            System.err.println("In octothread (1): " + OctoClock.stackTraceOf(t));
        } finally {
            try {
                ProcessContext.get().setActive(false);
            } catch (Throwable t) {
                System.err.println("In octothread (2): " + OctoClock.stackTraceOf(t));
            }
            pool.removeThread(this);
        }
    }

    OctoThread getTask() {
       synchronized (lock) {
           return currentTask;
       }
    }

    void signalStop() {
        synchronized (lock) {
            if (state == 1) { Assertions.check(false, "prirono.lang.ReuseableThread.java(ReuseableThread.java:100)"); }
            state = 2;
            lock.notify();
        }
    }

    boolean assign(OctoThread nextTask, String traceMessage) {
        synchronized (lock) {
            // A false return tells the caller that the task was not taken.
            if (state == 2) return false;
            if (state != 0) { Assertions.check(false, "Not in waiting state"); }
            currentTask = nextTask;
            state = 1;
            lock.notify();
            return true;
        }
    }

    ReusableThread(ThreadPool pool) {
        this.pool = pool;
        // Thread.setPriority throws IllegalArgumentException unless the pool size lies between
        // MIN_PRIORITY and MAX_PRIORITY.
        setPriority(pool.getSize());
        // As daemons, idle workers do not keep the JVM alive.
        setDaemon(true);
        state = 0;
    }

    public long getStartTime() {
        return startTime;
    }
    
}
