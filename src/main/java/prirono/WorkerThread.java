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
    public void threadMain() {
        
        if(component.initTask != null) {
            runTask(component.initTask);
        }
        
        Log2.log("Internal thread '" + component.name + "' by developer " + component.developer + " started. Native thread id is " + ProcessContext.instance().nativeThreadId(), 15, "syncts");
        Diagnostics.decorate(component);
        
        Throwable closeException = null;
        
        synchronized (Stallable.threadMapLock()) {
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
            
            if(!component.isShutdown()) {
                Log2.log("Worker thread in " + component + " exits without being shut down", 10, "syncts");
                Stallable.shutdown(component, 40025);
            }
            
            try {
                if(!component.terminated && !component.failed && !component.timedTasks.isEmpty()) {
                    final CharBuffer pending = new CharBuffer();
                    IIterator iterator = component.timedTasks.entries();
                    while(iterator.hasNext()) {
                        pending.appendText(iterator.next()).appendChar('\n');
                    }
                    
                    if(!pending.isEmpty()) {
                        Log2.logDetails(pending, this + "' is shutdown but has " + component.timedTasks.size() + " things to do in the future", 5, "syncts");
                        Log2.log("Tasks which are not yet completed before " + component.deadline() + ":\n" + StringMisc.formatMap(component.timedTasks, true), 20, "syncts");
                    }
                }
            } catch(Throwable ex2) {
                if(ex2 instanceof Error) {
                    throw (Error)ex2;
                }
                Log2.logException(ex2, "When calling exit handlers", 5, "syncts");
            }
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
        component.waiting = false;
        
        if(component.sliceHook != null) {
            component.sliceHook.onSlice(component);
        }
        
        Stallable.registry(component).register("component");
        startTimer();
    }
    
    private void runLoop() {
        long delay;
        while(!component.terminated) {
            queue.reset();
            
            waitLoop:
            while(true) {
                synchronized(component.lock) {
                    do {
                        delay = nextTaskDelay();
                        if(delay == -9223372036854775806L) {
                            break waitLoop;
                        }
                        
                        if(delay == -9223372036854775807L) {
                            return;
                        }
                    } while(Stallable.completion(component).offerWithin(component.lock, delay));
                }
                Stallable.completion(component).setDelay(delay);
            }
            runSlice();
        }
    }
    
    long nextTaskDelay() {
        component.waiting = false;
        boolean clockUpdated = false;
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
        if(queue.isEmpty() && !component.prioritized.isEmpty()) {
            queue.enqueue(component.prioritized.takeNext());
        }
        
        if(queue.isEmpty() && !component.deferred.isEmpty() && Stallable.updateClock(component) < component.lastDeferredRun + 10L) {
            queue.addAll((ListBase)component.deferred);
            component.deferred.reset();
        }
        
        if(queue.isEmpty() && component.isShutdown()) {
            if(!component.pendingChannels.isEmpty()) {
                final DuplexChannel[] channels = new DuplexChannel[component.pendingChannels.size()];
                
                component.pendingChannels.values(channels);
                component.pendingChannels.clear();
                queue.enqueue(new HandlerRunner(this, channels));
            } else {
                if(component.exitTasks.isDrained()) {
                    return -9223372036854775807L;
                }
                queue.addAll(component.exitTasks);
            }
            
            if(queue.isEmpty()) {
                return -9223372036854775806L;
            }
        }
        
        if(!queue.isEmpty()) {
            ++component.immediateSlices;
            return -9223372036854775806L;
        }
        if(!clockUpdated) {
            Stallable.updateClock(component);
        }
        long delay;
        if(component.timedTasks.isEmpty()) {
            lastTime = 0L;
            delay = 0L;
        } else {
            lastTime = (Long)component.timedTasks.firstKey();
            if(lastTime <= component.now) {
                ++component.immediateSlices;
                return -9223372036854775806L;
            }
            delay = OctoClock.requirePositive(lastTime - component.now);
        }
        if(!component.deferred.isEmpty()) {
            do {
                final Runnable task = (Runnable)component.deferred.poll();
                component.prioritized.insert(4, task);
            } while(!component.deferred.isEmpty());
            
            lastTime = component.now + 1L;
            component.lastDeferredRun = component.now;
            delay = 1L;
        }
        component.current = null;
        ++component.waits;
        component.waiting = true;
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
        component.sliceStart = component.now;
        while(!queue.isEmpty() && !component.terminated) {
            this.runTask((Runnable)queue.poll());
        }
        while(!component.terminated) {
            final Long next = (Long)component.timedTasks.firstKey();
            if(next == null) {
                break;
            }
            if(next > component.sliceStart) {
                break;
            }
            runTask((Runnable)component.timedTasks.pollFirst());
        }
    }

    private void runTask(final Runnable task) {
        component.taskCount += 1L;
        component.current = task;
        if(Stallable.traceNext(component) || component.traceLevel > 0) {
            Log2.log(this + " will now run '" + task + "'", 100, "syncts");
            Stallable.setTraceNext(component, false);
        }
        try {
            task.run();
        } catch(Throwable ex) {
            if(ex instanceof Error) {
                throw (Error)ex;
            }
            Log2.logException(ex, "Caught in " + this + " while running " + task, 5, "syncts");
            Stallable.errorHandler(this.component).report(ex);
        }
    }

    WorkerThread(final Stallable owner) {
        super("/" + owner.name);
        queue = new RingList(32);
        component = owner;
    }
    
    static Stallable componentOf(final WorkerThread thread) {
        return thread.component;
    }
    
    final RingList queue;
    final Stallable component;
    long lastTime;
}
