/*
 * Runs a component on its own OctoThread and queues work for it. scheduleMT is the entry point for
 * other threads and appends to workTasks under the executor lock. scheduleSlice,
 * scheduleWithPriority, the delayed schedulers and addImmediate must run on the working thread and
 * feed the other queues. Status moves through exchangeStatus: the constructor sets 10003, start
 * swaps in 10000 and creates the thread, and a stop message swaps in 10007. Time is cached in
 * cachedTime until refreshTime runs. A WatchdogThread calls checkBusyLoop, which compares progress
 * counters between calls and asks the Watchdog what to do.
 */
package prirono;

import prirono.collect.util.HashMap;

/**
 * A component with its own working thread, which runs scheduled,
 * prioritized and delayed tasks and handles the stop message.
 */
public final class Stallable
        extends MultiThreadShutdown
        implements TimeSource2, TimeSource, ResultWrapper {

    /**
     * Schedules a task from any thread.
     * Returns false if the component is already shut down.
     */
    public boolean scheduleMT(Runnable task) {
        // On the working thread, the task goes straight to the pending tasks without taking the
        // lock.
        if (isWorkingThread()) {
            scheduleSlice(task);
            return true;
        }
        // Watchdog sets busyCount to 10 after a busy-loop detection, so the next ten schedulings
        // are logged.
        if (busyCount > 0) {
            Log2.log("Scheduling(MT) " + task + " in " + name, 148, "syncts");
            busyCount--;
        }
        boolean doNotify;
        // The shutdown test and the enqueue share the executor lock, so no task is queued once
        // isShutdown holds under that lock.
        synchronized (executor) {
            if (isShutdown()) {
                Log2.log("Someone did a scheduleMT after " + this + " is shutdown: " + task, 10, "syncts");
                return false;
            }
            workTasks.addLast(task);
            // The result of idler.offer only decides whether the log line below is written.
            doNotify = idler.offer(executor);
        }
        if (doNotify) Log2.log("Scheduled(MT) " + task + " in " + name, 148, "syncts");
        return true;
    }

    @Override
    public void onMessage(StopSignal message) {
        // Swapping in 10007 first makes a repeated stop message, or a stop after shutdown, return
        // early.
        int currentStatus = exchangeStatus(10007);
        if (StatusCodes.isShutdownCode(currentStatus) || currentStatus == 10007) {
            return;
        }
        Log2.log(this + " was stopped", 15, "syncts");
        // Status 10003 is the value the constructor sets before start, so the stop is handled
        // right here. In every other case it is dispatched to the working thread as a
        // MainDispatchTask.
        if (currentStatus == 10003) {
            stopWithReason((StopRequest) message);
        } else {
            // Already started: stop on the working thread
            scheduleMT(new MainDispatchTask(this, message));
        }
    }

    /**
     * Returns the channel created by the given factory, creating it if needed.
     * Forbidden outside the working thread.
     * Returns null if a new channel is needed after this component was shut down.
     */
    public DuplexChannel channelFor(ComponentFactory factory) {
        checkThread();
        // One channel per factory is cached in components. A closed channel is replaced by a fresh
        // create call, and a null result is not cached.
        DuplexChannel channel = (DuplexChannel) components.get(factory);
        if (channel == null || channel.isClosed()) {
            // After markShutdown no new channel is created, but a cached channel that is still
            // open is still returned.
            if (shutdown) return null;
            channel = factory.create(this);
            if (channel != null) components.put(factory, channel);
        }
        return channel;
    }

    public void scheduleSlice(Runnable task) {
        checkThread();
        if (busyCount > 0) {
            Log2.log("Scheduling " + task + " in " + name, 148, "syncts");
            busyCount--;
        }
        pendingTasks.addLast(task);
    }

    public static final Stallable create(ChannelContext parent, String name, int initialState) {
        return create(parent, name, initialState, null, null);
    }

    /**
     * Factory method for creating components with own threads
     */
    public static final Stallable create(ChannelContext parent, String name, int initialState, SliceExecutor idler, EndpointKey watchdogTimeout) {
        // The defaults are a DefaultStream on the parent as idler, and the parent endpoint's
        // withPart(5, name) as the watchdog key.
        if (idler == null) idler = new DefaultStream(parent);
        if (watchdogTimeout == null) watchdogTimeout = parent.getEndpoint().withPart(5, name);
        return new Stallable(parent, name, initialState, idler, watchdogTimeout);
    }

    public static final Stallable create(ChannelContext parent, String name, int initialState, EndpointKey watchdogTimeout) {
        return create(parent, name, initialState, null, watchdogTimeout);
    }

    /**
     * Logs when the working thread made no progress since the last check
     * and lets the watchdog decide what to do.
     * Returns true if the working thread does not claim to be idling.
     */
    boolean checkBusyLoop(int interval, boolean checkProgress) {
        int currentStatus = status;
        boolean notIdling = false;
        // Status 10003 (the constructed state) or a missing scheduler means there is no thread to
        // watch, so the method reports false.
        if (currentStatus != 10003 && scheduler != null) {
            Task action = null;
            synchronized (executor) {
                // No slice has completed since the previous call. The method logs the counters,
                // the stack and the last task, then lets the watchdog decide. The last argument is
                // true when no task started during the interval either.
                if (checkProgress && sliceCount == lastSlice) {
                    String stack = scheduler.describeStack();
                    Log2.log(new StringBuilder().append(this).append(" seems to be busy looping.\n").append(taskCount - lastTaskCount)
                            .append(" slices in last ").append(interval).append(" ms.\n").append(startedTaskCount - lastStartedCount)
                            .append(" tasks started in last ").append(interval).append(" ms.\n")
                            .append(idling ? "Working thread claims to be idling\n" : "").append("Idler is ").append(idler)
                            .append("\n").append("Last task started is ").append(lastTask)
                            .append(stack == null ? "" : "\n" + stack + "\n(Deobfuscation file: android-sdk-1510131@v330.map)")
                            .toString(), 12, "syncts");
                    busyLoopCount++;
                    action = watchdog.check(this, stack, busyLoopCount, startedTaskCount == lastStartedCount);
                } else {
                    // Progress was seen, so the consecutive count starts over. Watchdog kills only
                    // from the third consecutive detection.
                    busyLoopCount = 0;
                }
                // Snapshots the counters so that the next call measures only its own interval.
                lastSlice = sliceCount;
                lastTaskCount = taskCount;
                lastStartedCount = startedTaskCount;
                // An idling thread is offered to the idler again, in the same way scheduleMT does
                // after queuing a task.
                if (idling) {
                    idler.offer(executor);
                }
                if (!idling) {
                    notIdling = true;
                }
            }
            // The returned action runs after the lock has been released.
            if (action != null) {
                action.run();
            }
            return notIdling;
        }
        return false;
    }

    /**
     * Schedules a task: a negative level adds it to the pending tasks,
     * levels below 4 to the prioritized tasks, others to the low priority tasks.
     */
    public void scheduleWithPriority(int level, Runnable task) {
        Assertions.assertNotNull(task);
        checkThread();
        if (busyCount > 0) {
            Log2.log("Scheduling " + task + " in " + name, 148, "syncts");
            busyCount--;
        }
        // Example: level -1 goes to the pending tasks, level 2 to priorityTasks at level 2, and
        // level 7 onto lowPriorityTasks.
        if (level < 0) {
            pendingTasks.addLast(task);
        } else if (level < 4) {
            priorityTasks.add(level, task);
        } else {
            lowPriorityTasks.push(task);
        }
    }

    @Override
    public long getClockTime() {
        checkThread();
        // updateTime sets clockTime to -1, so the dispatcher clock is read at most once per
        // refresh.
        if (clockTime < 0L) {
            clockTime = clock.readTime();
        }
        // A reading older than the last returned value is logged together with the clock state,
        // but it is still returned.
        if (clockTime < lastReturnedTime) {
            prirono.util.CharBuffer sb = new prirono.util.CharBuffer();
            sb.appendString("Octotime went backwards from: " + prirono.util.TimeFormat.format(lastReturnedTime) + " (" + lastReturnedTime + ") to: "
                    + prirono.util.TimeFormat.format(clockTime) + "(" + clockTime + ")");
            clock.appendState(sb);
            Log2.log(sb, 5, "syncts");
        }
        return lastReturnedTime = clockTime;
    }

    public void reportWrongThread(Object task) {
        if (!isWorkingThread()) {
            Log2.log("Wrong working thread '" + OctoThread.currentName() + "' for " + task + " in synctscomponent " + this, 5, "syncts");
        }
    }

    @Override
    public boolean isMonotonic() {
        return clock.isMonotonic();
    }

    /**
     * Current time in thread or as requested before
     */
    @Override
    public long getTime() {
        checkThread();
        return cachedTime;
    }

    public ChannelContext getParentSystem() {
        return parent;
    }

    public boolean removeDelayed(Runnable task) {
        // True only if the task was still waiting in delayedTasks.
        return delayedTasks.remove(task) != null;
    }

    public void scheduleDelayed(long relativeTime, Runnable task) {
        checkThread();
        // A delay over 2592000000 ms (30 days) fails a debug check but is still scheduled.
        if (relativeTime > 2592000000L) {
            Assertions.debugCheck(false, "Attempt to schedule with a delay of " + prirono.util.DurationFormat.toFullString(relativeTime));
        }
        if (relativeTime < 0) relativeTime = 0;
        // The due time is absolute, cachedTime plus the delay, so a stale cachedTime shifts it. It
        // is pushed past lastScheduledTime when needed. Example: cachedTime 1000, delay 0 and
        // lastScheduledTime 1000 give 1001.
        long uniqueTime = relativeTime + cachedTime;
        if (uniqueTime <= lastScheduledTime) {
            uniqueTime = lastScheduledTime + 1;
        }
        delayedTasks.put(task, new Long(uniqueTime));
    }

    public boolean isRunning() {
        return status != 10003;
    }

    public void checkThread() {
        if (!isWorkingThread()) reportWrongThread(null);
    }

    /**
     * Updates and returns the current time
     */
    public long refreshTime() {
        checkThread();
        return updateTime();
    }

    /**
     * Registers the given scheduler with the main task and the main task
     * with the given scheduler.
     */
    public void bindTask(TaskScheduler tasks) {
        checkThread();
        Runnable t = prirono.util.Closures.runOnCloseable(tasks, task);
        task.submit(t);
        tasks.submit(prirono.util.Closures.closeWith(task, t));
    }

    public Task createTask(Runnable target) {
        return new UnregisterTask(this, target);
    }

    private long updateTime() {
        // Resetting clockTime to -1 forces getClockTime to read the clock again.
        cachedTime = executor.currentTime();
        clockTime = -1;
        return cachedTime;
    }

    /**
     * Adds a task to the immediate tasks
     */
    public void addImmediate(Runnable task) {
        checkThread();
        immediateTasks.addListener(task);
    }

    public Runnable wrap(Runnable task) {
        return new DelegatingRunnable(this, task);
    }

    public Runnable getLastTask() {
        return lastTask;
    }

    public void startDefault() {
        start(new DefaultMainTask(this, this));
    }

    /**
     * Removes a task added with addImmediate
     */
    public void removeImmediate(Runnable task) {
        checkThread();
        immediateTasks.removeListener(task);
    }

    /**
     * Marks this component as one that is not expected to shut down
     */
    public void markImmortal() {
        immortal = true;
    }

    public boolean isWorkingThread() {
        // Compares against the thread created in start.
        return OctoThread.currentOctoThread() == scheduler;
    }

    @Override
    protected Object resolveShutdown(int status, Object result) {
        // An immortal component still shuts down; the mark only adds this log line.
        if (immortal) {
            Log2.log(this + " should be immortal but shuts down now with " + result, 5, "syncts");
        }
        // Close my main component
        Closeable mainTask = task;
        // The main task is stopped through scheduleMT, so the stop runs on the working thread.
        if (mainTask != null) scheduleMT(prirono.util.Closures.stopOnDefault(mainTask));
        return super.resolveShutdown(status, result);
    }

    /**
     * Starts the working thread with the given main task.
     */
    public void start(Closeable task) {
        // Proceeds only when the previous status was 10003, the value the constructor sets.
        if (exchangeStatus(10000) != 10003) {
            Log2.log(this + " is started twice or shutdown already: " + describeState(), 5, "syncts");
            return;
        }
        clock = parent.getDispatcher();
        this.task = task;
        scheduler = new WorkerThread(this);
        // The thread starts only if tryStart accepts this component.
        if (tryStart(this)) scheduler.startThread();
    }

    public void scheduleDelayedAt(long absoluteTime, int delta, Runnable task) {
        checkThread();
        // The task runs no earlier than delta after cachedTime. Example: absoluteTime 500,
        // cachedTime 1000 and delta 20 give 1020, which then moves past lastScheduledTime if
        // needed.
        long uniqueTime = Math.max(absoluteTime, cachedTime + delta);
        if (uniqueTime <= lastScheduledTime) {
            uniqueTime = lastScheduledTime + 1;
        }
        delayedTasks.put(task, new Long(uniqueTime));
    }

    public SocketSystem2 getSocketSystem() {
        // Created once, on first use, with the parent's protocol.
        if (sys == null) sys = new SocketSystem2(parent.getProtocol(), this);
        return sys;
    }

    private void markShutdown() {
        checkThread();
        shutdown = true;
    }

    @Override
    public String toString() {
        return "component '" + name + "'";
    }

    private static final WaitMonitor allComponents = WaitMonitor.create("SyncTSComponent.allComponents");
    private static final HashMap registry = new HashMap();
    private static final prirono.util.CountedLock sharedCounter = new prirono.util.CountedLock(1);

    private Stallable(ChannelContext parent, String name, int initialState, SliceExecutor idler, EndpointKey watchdogTimeout) {
        super(idler);
        this.executor = idler;
        this.idler = idler;
        this.initialState = initialState;
        this.parent = parent;
        this.name = name;
        this.watchdogTimeout = watchdogTimeout;
        this.emptyRef = null;
        // Status 10003 is set before the watchdog attaches, so checkBusyLoop ignores this
        // component until start.
        exchangeStatus(10003);
        threadCheck = WatchdogThread.attach(this);
    }

    /**
     * This is the same object as idler. Its lock guards workTasks and the busy-loop fields, and it
     * supplies the time read by updateTime.
     */
    final SliceExecutor executor;

    Closeable task;
    String label;
    final ChannelContext parent;
    OctoThread scheduler;
    private SocketSystem2 sys;
    private Completion idler;
    public final String name;
    int initialState;

    // Watches this component for busy looping
    final WatchdogThread threadCheck;

    private final Empty emptyRef;
    private final EndpointKey watchdogTimeout;

    final prirono.util.Listener immediateTasks = new prirono.util.Listener(true);
    final prirono.collect.util.OrderedCache delayedTasks = new prirono.collect.util.OrderedCache(prirono.collect.util.Comparators.longComparator);
    long timeOffset;

    final prirono.collect.util.RingList pendingTasks = new prirono.collect.util.RingList(16);
    final prirono.collect.util.RingList workTasks = new prirono.collect.util.RingList(16);
    final prirono.util.LevelArray priorityTasks = new prirono.util.LevelArray(5);
    final prirono.collect.util.RingList lowPriorityTasks = new prirono.collect.util.RingList(0);
    AbstractLoggable clock;
    long cachedTime;
    long lastScheduledTime;
    /**
     * Starts at -1, so a first clock reading of zero or more passes the backwards check.
     */
    long lastReturnedTime = -1;
    long clockTime = -1;
    private long timeStamp;
    boolean shutdown = false;
    boolean immortal = false;
    boolean started = false;
    final HashMap components = new HashMap(5);

    private int counter = 0;
    private boolean busy = false;
    private ErrorHandler errorHandler = new FatalErrorHandler(this);

    /**
     * These counters are read by checkBusyLoop under the executor lock.
     */
    boolean idling = false;
    long sliceCount = 0;
    long taskCount = 0;
    long startedTaskCount = 0;
    Runnable lastTask = null;

    private long lastSlice = -1;
    private long lastTaskCount;
    private long lastStartedCount;
    /**
     * The number of scheduling log lines still to write; Watchdog sets it to 10.
     */
    int busyCount = 0;
    private boolean marked = false;
    private int busyLoopCount = 0;
    private Watchdog watchdog = Watchdog.INSTANCE;

}
