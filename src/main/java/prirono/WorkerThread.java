/*
 * Runs one Stallable component's task loop on its own thread. runTask maps the thread to the
 * component, starts the component and its timer, then repeats: under the executor lock
 * nextTaskDelay fills the queue or computes a wait, and runSlice runs the queued tasks and any
 * timed tasks already due. On exit, normal or by exception, the thread is unmapped, the component
 * is shut down if needed, leftover timed tasks are logged, and the component is detached and its
 * Completion given the exception or null.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.collect.util.IIterator;
import prirono.collect.util.ListBase;
import prirono.collect.util.RingList;
import prirono.p.ProcessContext;
import prirono.util.CharBuffer;
import prirono.util.StringMisc;

public final class WorkerThread extends OctoThread {
    
    @Override
    public void runTask() {
        
        // The init task runs before the thread is mapped, through runTask(Runnable), so a failure
        // there other than an Error is logged and handed to the error handler instead of ending
        // the thread.
        if(component.initTask != null) {
            runTask(component.initTask);
        }
        
        Log2.log("Internal thread '" + component.name + "' by developer " + component.developer + " started. Native thread id is " + ProcessContext.instance().nativeThreadId(), 15, "syncts");
        Diagnostics.decorate(component);
        
        Throwable closeException = null;
        
        synchronized (Stallable.threadMapLock()) {
            // put returns the previous mapping; non-null means this thread was already mapped,
            // which the debug check flags.
            if(Stallable.threadMap().put(Thread.currentThread(), component) != null) {
                Assertions.debugCheck(false, "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:777)");
            }
        }
        
        try {
            try {
                startComponent();
                runLoop();
            } catch(Throwable ex) {
                final Throwable th = ex;
                Log2.logException(th, "When doing scheduleded work", 5, "syncts");
                // Marking the component failed also suppresses the leftover-task report below;
                // unchecked throwables are rethrown as they are and checked ones wrapped.
                component.alive = false;
                component.failed = true;
                ResourceFinalizer.setTracking(false);
                closeException = th;
                
                if(th instanceof RuntimeException) {
                    throw (RuntimeException)th;
                }
                if(th instanceof Error) {
                    throw (Error)th;
                }
                throw new RuntimeException(th);
            }
        } finally {
            synchronized(Stallable.threadMapLock()) {
                if(Stallable.threadMap().remove(Thread.currentThread()) != component) {
                    Assertions.debugCheck(false, "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:807)");
                }
            }
            
            // A thread leaving while its component is not shut down, for example after an
            // exception, forces shutdown with code 40025.
            if(!component.isShutdown()) {
                Log2.log("Worker thread in " + component + " exits without being shut down", 10, "syncts");
                Stallable.shutdown(component, 40025);
            }
            
            try {
                if(!component.terminated && !component.failed && !component.timedTasks.isEmpty()) {
                    final CharBuffer pending = new CharBuffer();
                    IIterator iterator = component.timedTasks.iterator();
                    while(iterator.hasNext()) {
                        pending.appendText(iterator.next()).appendChar('\n');
                    }
                    
                    if(!pending.isEmpty()) {
                        Log2.logDetails(pending, this + "' is shutdown but has " + component.timedTasks.size() + " things to do in the future", 5, "syncts");
                        Log2.log("Tasks which are not yet completed before " + component.deadline() + ":\n" + StringMisc.formatMap(component.timedTasks, true), 20, "syncts");
                    }
                }
            } catch(Throwable ex2) {
                // Errors from the report propagate; other failures are only logged so the exit
                // steps below still run.
                if(ex2 instanceof Error) {
                    throw (Error)ex2;
                }
                Log2.logException(ex2, "When calling exit handlers", 5, "syncts");
            }
            // The exit gate brackets detaching, the exit log and completion; closeException is
            // still null after a normal exit.
            Stallable.exitGate().enter();
            Stallable.detach(component, component);
            Log2.log("Internal thread '" + component.name + "' exits with status " + component.exitStatus(), 15, "syncts");
            Stallable.completion(component).fail(closeException);
            Stallable.exitGate().exit();
        }
        
    }
    
    private void startTimer() {
        Stallable.updateClock(component);
        component.timer.setTask(new SyncTsCompleter(this));
        component.timer.start();
    }
    
    void startComponent() {
        component.idling = false;
        
        if(component.sliceHook != null) {
            component.sliceHook.onSlice(component);
        }
        
        Stallable.registry(component).register("component");
        startTimer();
    }
    
    private void runLoop() {
        long delay;
        // Each pass starts from an empty queue, so nextTaskDelay sees only what it adds itself.
        while(!component.terminated) {
            queue.reset();
            
            waitLoop:
            while(true) {
                // nextTaskDelay is called again under the lock whenever offerWithin returns true.
                // One sentinel value means run now and leaves for runSlice; the other, returned
                // only once shut down with no work left, ends the loop. When offerWithin returns
                // false the lock is released, the delay is reported through setDelay and the check
                // starts over.
                synchronized(component.executor) {
                    do {
                        delay = nextTaskDelay();
                        if(delay == -9223372036854775806L) {
                            break waitLoop;
                        }
                        
                        if(delay == -9223372036854775807L) {
                            return;
                        }
                    } while(Stallable.completion(component).offerWithin(component.executor, delay));
                }
                Stallable.completion(component).setDelay(delay);
            }
            runSlice();
        }
    }
    
    long nextTaskDelay() {
        component.idling = false;
        boolean clockUpdated = false;
        // Once taskCount reaches the next-yield mark the clock is refreshed and the mark moves on
        // by yieldInterval: with interval 100 and taskCount 250 the next mark is 350. clockUpdated
        // prevents a second refresh below.
        if(component.taskCount >= Stallable.nextYield(component)) {
            Stallable.updateClock(component);
            Stallable.setNextYield(component, component.taskCount + Stallable.yieldInterval(component));
            clockUpdated = true;
        }
        if(!component.urgentTasks.isEmpty()) {
            queue.addAll(component.urgentTasks);
        }
        if(!component.readyTasks.isEmpty()) {
            queue.addAll(component.readyTasks);
        }
        // A prioritized task is taken only when no urgent or ready task was found, and then only
        // one.
        if(queue.isEmpty() && !component.prioritized.isEmpty()) {
            queue.enqueue(component.prioritized.removeFirstValue());
        }
        
        // Deferred tasks run here as a batch only within 10 clock units of lastDeferredRun: with
        // lastDeferredRun 1000 they run at 1005 but not at 1012. The clock is read only when the
        // earlier conditions hold.
        if(queue.isEmpty() && !component.deferred.isEmpty() && Stallable.updateClock(component) < component.lastDeferredRun + 10L) {
            queue.addAll((ListBase)component.deferred);
            component.deferred.reset();
        }
        
        // Once shut down with nothing queued, pending channels go to one HandlerRunner over a
        // snapshot array; otherwise exit tasks are queued, and with neither left the exit sentinel
        // is returned.
        if(queue.isEmpty() && component.isShutdown()) {
            if(!component.pendingChannels.isEmpty()) {
                final DuplexChannel[] channels = new DuplexChannel[component.pendingChannels.size()];
                
                component.pendingChannels.values(channels);
                component.pendingChannels.clear();
                queue.enqueue(new HandlerRunner(this, channels));
            } else {
                if(component.exitTasks.isEmpty()) {
                    return -9223372036854775807L;
                }
                queue.addAll(component.exitTasks);
            }
            
            if(queue.isEmpty()) {
                return -9223372036854775806L;
            }
        }
        
        // Any queued work means run now; sliceCount counts slices entered this way.
        if(!queue.isEmpty()) {
            ++component.sliceCount;
            return -9223372036854775806L;
        }
        if(!clockUpdated) {
            Stallable.updateClock(component);
        }
        long delay;
        // lastTime 0 and delay 0 stand for no timed task pending.
        if(component.timedTasks.isEmpty()) {
            lastTime = 0L;
            delay = 0L;
        } else {
            lastTime = (Long)component.timedTasks.peekNextData();
            // A timed task already due also means run now, since runSlice runs timed tasks due by
            // its start; otherwise the delay is the gap, e.g. due 1500 at 1200 gives 300.
            if(lastTime <= component.cachedTime) {
                ++component.sliceCount;
                return -9223372036854775806L;
            }
            delay = OctoClock.requirePositive(lastTime - component.cachedTime);
        }
        // Reached when deferred tasks exist but the batch window has passed: each moves to
        // prioritized level 4, the window restarts at the current time and the wait shrinks to 1.
        if(!component.deferred.isEmpty()) {
            do {
                final Runnable task = (Runnable)component.deferred.poll();
                component.prioritized.putAtLevel(4, task);
            } while(!component.deferred.isEmpty());
            
            lastTime = component.cachedTime + 1L;
            component.lastDeferredRun = component.cachedTime;
            delay = 1L;
        }
        component.lastTask = null;
        ++component.waits;
        component.idling = true;
        return delay;
    }

    void runSlice() {
        if(component.sliceHook != null) {
            Stallable.setTraceLevel(component, component.sliceHook.onSlice(component));
        }
        
        if(component.traceLevel > 0) {
            final CharBuffer tasks = new CharBuffer();
            IIterator iterator = queue.cursor();
            while(iterator.hasNext()) {
                tasks.appendLiteral("\n  ").appendText(iterator.next());
            }
            
            Log2.log(this + " starts slice with " + queue.size() + " toRunNow tasks:" + tasks, 20, "syncts");
        }
        // Taken before running, so this slice runs only timed tasks due by its start: with
        // sliceStart 1000, tasks due at 990 and 1000 run and one due at 1001 waits.
        component.sliceStart = component.cachedTime;
        while(!queue.isEmpty() && !component.terminated) {
            this.runTask((Runnable)queue.poll());
        }
        while(!component.terminated) {
            final Long next = (Long)component.timedTasks.peekNextData();
            if(next == null) {
                break;
            }
            if(next > component.sliceStart) {
                break;
            }
            runTask((Runnable)component.timedTasks.evict());
        }
    }

    private void runTask(final Runnable task) {
        component.taskCount += 1L;
        component.lastTask = task;
        if(Stallable.traceNext(component) || component.traceLevel > 0) {
            Log2.log(this + " will now run '" + task + "'", 100, "syncts");
            Stallable.setTraceNext(component, false);
        }
        // Errors are rethrown; other throwables are logged and handed to the component's error
        // handler so the loop continues.
        try {
            task.run();
        } catch(Throwable ex) {
            if(ex instanceof Error) {
                throw (Error)ex;
            }
            Log2.logException(ex, "Caught in " + this + " while running " + task, 5, "syncts");
            Stallable.errorHandler(this.component).onError(ex);
        }
    }

    WorkerThread(final Stallable owner) {
        super("/" + owner.name);
        // Created once and reused; runLoop resets it before each pass.
        queue = new RingList(32);
        component = owner;
    }
    
    static Stallable getComponent(final WorkerThread thread) {
        return thread.component;
    }
    
    final RingList queue;
    final Stallable component;
    /**
     * Due time of the earliest timed task from the last computation: 0 when none, or the current
     * time plus one after deferred tasks were moved.
     */
    long lastTime;
}
