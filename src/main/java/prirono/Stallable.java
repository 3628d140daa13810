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
        extends MainSystem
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
    public void onData(StopSignal message) {
        onMessage(message);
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
            stopWithReason(message);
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
            priorityTasks.putAtLevel(level, task);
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
            sb.appendString("Octotime went backwards from: " + prirono.util.DurationFormat.format(lastReturnedTime) + " (" + lastReturnedTime + ") to: "
                    + prirono.util.DurationFormat.format(clockTime) + "(" + clockTime + ")");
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
        return scheduler != null && OctoThread.currentOctoThread() == scheduler;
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
        this.initTask = task;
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


    // Members used by the working thread and by the components around it.

    /** Receives each slice before it runs; returns the trace level for the slice. */
    interface SliceHook {
        int onSlice(Stallable component);
    }

    /** The first task the working thread runs. */
    Runnable initTask;
    /** Named in the start log line. */
    String developer = "prirono";
    /** False once the working thread died of an exception. */
    boolean alive = true;
    boolean failed = false;
    /** Ends the working loop. */
    volatile boolean terminated = false;
    /** The queues under the names the working thread uses: scheduleMT feeds urgentTasks. */
    final prirono.collect.util.RingList urgentTasks = workTasks;
    final prirono.collect.util.RingList readyTasks = pendingTasks;
    final prirono.util.LevelArray prioritized = priorityTasks;
    final prirono.collect.util.RingList deferred = lowPriorityTasks;
    final prirono.collect.util.OrderedCache timedTasks = delayedTasks;
    /** Run after shutdown, before the working thread exits. */
    final prirono.collect.util.RingList exitTasks = new prirono.collect.util.RingList(4);
    /** Channels that are closed when the component shuts down. */
    final HashMap pendingChannels = components;
    long lastDeferredRun;
    long sliceStart;
    long waits;
    int traceLevel;
    SliceHook sliceHook;
    private boolean traceNext;
    private long nextYield;
    private long yieldInterval = 64;
    private final java.util.ArrayList<Runnable> stalls = new java.util.ArrayList<>();
    private ConnectHandler connectHandler;
    /** The main operation; when it completes, the component shuts down with its status. */
    final MainOperation mainOperation = new MainOperation();
    final MainOperation timer = mainOperation;

    private static final Object threadMapLock = new Object();
    private static final java.util.HashMap<Thread, Stallable> threadMap = new java.util.HashMap<>();
    private static final ExitGate exitGate = new ExitGate();

    /** The main operation of a component: started with the thread, finished by its owner. */
    final class MainOperation extends StatusBase {
        private Runnable onDone;
        private boolean started;

        void setTask(Runnable task) {
            onDone = task;
        }

        void start() {
            started = true;
        }

        boolean isStarted() {
            return started;
        }

        /** Completes the operation with the given shutdown code and reason. */
        void finish(int code, Object reason) {
            if (isSuccess()) return;
            this.code = code;
            this.payload = reason;
            Runnable r = onDone;
            if (r != null) scheduleMT(r);
        }

        @Override
        public void onData(StopSignal signal) {
            finish(40001, CommonErrors.OK);
        }

        @Override
        public String toString() {
            return "main operation of " + Stallable.this;
        }
    }

    /** Lets one exiting working thread at a time unregister itself. */
    static final class ExitGate {
        private boolean busy;

        synchronized void enter() {
            while (busy) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            busy = true;
        }

        synchronized void exit() {
            busy = false;
            notifyAll();
        }
    }

    /** Registers a component in the table of all components. */
    static final class Registration {
        private final Stallable component;

        Registration(Stallable component) {
            this.component = component;
        }

        void register(String kind) {
            synchronized (allComponents) {
                registry.put(component.name + " (" + kind + ")", component);
            }
        }
    }

    static Object threadMapLock() {
        return threadMapLock;
    }

    static java.util.HashMap<Thread, Stallable> threadMap() {
        return threadMap;
    }

    static ExitGate exitGate() {
        return exitGate;
    }

    static Registration registry(Stallable c) {
        return new Registration(c);
    }

    /** Removes the component from the table of all components. */
    static void detach(Stallable c, Stallable child) {
        synchronized (allComponents) {
            Object[] keys = registry.keys();
            for (int i = 0; i < keys.length; i++) {
                if (registry.get(keys[i]) == child) registry.remove(keys[i]);
            }
        }
    }

    static Completion completion(Stallable c) {
        return c.idler;
    }

    static ErrorHandler errorHandler(Stallable c) {
        return c.errorHandler;
    }

    static long nextYield(Stallable c) {
        return c.nextYield;
    }

    static void setNextYield(Stallable c, long value) {
        c.nextYield = value;
    }

    static long yieldInterval(Stallable c) {
        return c.yieldInterval;
    }

    static long updateClock(Stallable c) {
        return c.updateTime();
    }

    static void setTraceLevel(Stallable c, int level) {
        c.traceLevel = level;
    }

    static boolean traceNext(Stallable c) {
        return c.traceNext;
    }

    static void setTraceNext(Stallable c, boolean trace) {
        c.traceNext = trace;
    }

    static void shutdown(Stallable c, int code) {
        c.shutdownWithCode(code);
    }

    static boolean shutdownFrom(Stallable c, ShutdownStatus status, String context) {
        return c.shutdownFrom(status, context);
    }

    public boolean isShutdown() {
        return isSuccess();
    }

    /** The due time of the next timed task, for the exit log. */
    String deadline() {
        Object next = delayedTasks.peekNextData();
        return next == null ? "(none)" : String.valueOf(next);
    }

    String exitStatus() {
        return getMessage() + " (" + getCode() + ")";
    }

    /**
     * Sets the status and returns the previous one, under the executor lock.
     * A shutdown status is final: it stays and is returned.
     */
    int exchangeStatus(int newStatus) {
        synchronized (executor) {
            int old = status;
            if (!StatusCodes.isShutdownCode(old)) status = newStatus;
            return old;
        }
    }

    String describeState() {
        return StatusCodes.describe(status) + (scheduler == null ? "" : ", thread " + scheduler.describeState());
    }

    /** Registers the starting component; false if it is shut down already. */
    boolean tryStart(Stallable c) {
        if (c.isShutdown()) return false;
        registry(c).register("started");
        return true;
    }

    /** Shuts down with the reason of the stop message. */
    void stopWithReason(StopSignal message) {
        shutdownWithReason(message);
    }

    @Override
    public void ensureStarted() {
        if (!isRunning()) startDefault();
    }

    @Override
    protected void exitNow() {
        terminated = true;
        synchronized (executor) {
            idler.offer(executor);
        }
    }

    @Override
    public long currentTime() {
        return executor.currentTime();
    }

    /** Starts the component with the given main task. */
    public void attach(Closeable mainTask) {
        start(mainTask);
    }

    /** Installs the handler that receives the component's stop signal. */
    public void setHandler(Handler2 handler) {
        this.handler = handler;
    }

    /** The context its connections run on: the connect handler. */
    public ConnectHandler getContext() {
        return getConnectHandler();
    }

    /** The main task. */
    public Closeable getTask() {
        return task;
    }

    /** The time of the current slice. */
    public long now() {
        return getTime();
    }

    /** Logs if the component was not started yet. */
    public void ensureRunning() {
        if (!isRunning()) Log2.log(this + " is not running", 10, "syncts");
    }

    /** Queues the task for the working thread; false if the component is shut down. */
    public boolean tryEnqueue(Runnable task) {
        return scheduleMT(task);
    }

    /** Runs the task on the working thread. */
    public boolean execute(Runnable task) {
        return scheduleMT(task);
    }

    public boolean post(Runnable task) {
        return scheduleMT(task);
    }

    public boolean submitLater(Runnable task) {
        return scheduleMT(task);
    }

    /** Runs the next step of an operation on the working thread. */
    public void complete(Runnable next) {
        if (next != null) scheduleMT(next);
    }

    public void schedule(long delay, Runnable task) {
        scheduleDelayed(delay, task);
    }

    public void cancel(Runnable task) {
        removeDelayed(task);
    }

    /** Runs the task when the component shuts down. */
    public void addCallback(Runnable task) {
        addWaiting(task);
    }

    public void addWaiting(Runnable task) {
        synchronized (executor) {
            exitTasks.addLast(task);
        }
    }

    public void removeWaiting(Runnable task) {
        synchronized (executor) {
            exitTasks.removeElement(task);
        }
    }

    /** Holds the component in a stall until {@link #resume} is called with the same task. */
    public void stall(Runnable task) {
        synchronized (stalls) {
            stalls.add(task);
        }
    }

    public void resume(Runnable task) {
        synchronized (stalls) {
            stalls.remove(task);
        }
    }

    public boolean isStalled() {
        synchronized (stalls) {
            return !stalls.isEmpty();
        }
    }

    /** Shuts the child down on the working thread. */
    public void onStall(AbstractShutdownable child) {
        scheduleMT(new ShutdownTask(child, 40001, CommonErrors.OK));
    }

    /** The per-component state of the factory (e.g. its selector), created on first use. */
    public Object getState(ContextStateFactory factory) {
        Object state = components.get(factory);
        if (state == null && !shutdown) {
            state = factory.newSelector(this);
            if (state != null) components.put(factory, state);
        }
        return state;
    }

    /** The state registered under the key, or null. */
    public Object lookup(Object key) {
        return components.get(key);
    }

    /** The connect handler for connections run on this component. */
    public synchronized ConnectHandler getConnectHandler() {
        if (connectHandler == null) connectHandler = new ConnectHandler(this, this, parent.getProtocol());
        return connectHandler;
    }

}
