package prirono;

import prirono.client.XmlSessionTarget;
import prirono.client.problem.Problem;

/**
 * Base of protocol sessions: a session starts once (onStart sends its first message), owns
 * the tasks and sessions it adds or links, and ends with a status code or a problem. A
 * linked task that ends ends the session too; stop holds delay the session's shutdown until
 * they are removed.
 */
public abstract class AbstractSession extends ShutdownHandler implements Operation {

    public final Stallable stallable;
    /** The component the session runs on (the same as stallable). */
    public final Stallable scheduler;
    private boolean started;
    private Runnable receiver;
    private XmlSessionTarget channel;
    private Problem problem;

    protected AbstractSession(Stallable stallable) {
        super(stallable);
        this.stallable = stallable;
        this.scheduler = stallable;
    }

    /** Starts the session, once. */
    public void start() {
        if (started || isStopped()) return;
        started = true;
        final Runnable first = receiver;
        onStart();
        onStarted();
        // a receiver set while starting is the session's last step: it runs once the session has ended
        if (receiver != first && receiver != null) {
            final Runnable last = receiver;
            addCallback(last);
        }
    }

    /** A session's step, when it runs as a task: starting it. */
    public void advance() {
        start();
    }

    /** The first step of the session, e.g. sending its open message; by default its receiver runs. */
    protected void onStart() {
        if (receiver != null) receiver.run();
    }

    /** Called after onStart. */
    protected void onStarted() {
    }

    public final boolean isStarted() {
        return started;
    }

    /** Started and not shut down. */
    public final boolean isActive() {
        return started && isRunning();
    }

    /** True once the session has ended. */
    public final boolean isFinished() {
        return isStopped();
    }

    /** True when the session ended with status 40001. */
    public final boolean isSucceeded() {
        return isStopped() && getCode() == 40001;
    }

    /** Runs the task once the session has ended. */
    public final void onComplete(Runnable task) {
        addCallback(task);
    }

    /** Started and running normally (status 10000). */
    public final boolean isReady() {
        return started && getCode() == 10000;
    }

    /** Sets the running state, or ends the session when the code is a shutdown code. */
    protected final void setState(int code) {
        if (StatusCodes.isShutdownCode(code)) complete(code);
        else updateStatus(code);
    }

    /** The task that takes the messages meant for this session. */
    protected final void setReceiver(Runnable receiver) {
        this.receiver = receiver;
    }

    public final Runnable getReceiver() {
        return receiver;
    }

    /** The channel the session talks over; the session ends (with the channel's problem) when the channel does. */
    protected final void bindChannel(XmlSessionTarget channel) {
        this.channel = channel;
        if (channel instanceof TaskScheduler) link((TaskScheduler) channel);
    }

    public final XmlSessionTarget getChannel() {
        return channel;
    }

    /** Keeps a part of the session: tasks are stopped with it, sockets end it when closed. */
    protected void attach(Object part) {
        if (part instanceof TaskScheduler) {
            addChild((TaskScheduler) part);
            if (part instanceof ShutdownHandler) {
                final ShutdownHandler h = (ShutdownHandler) part;
                addCallback(new Runnable() { public void run() { if (h.isRunning()) h.stop(); } });
            }
        } else if (part instanceof SocketHandler) {
            ((SocketHandler) part).addListener(new Runnable() {
                @Override
                public void run() {
                    if (isRunning()) complete(40103);
                }
            });
        }
    }

    /** Adds a task that runs as part of this session; once this session has started, the task starts at once. */
    protected final void addTask(TaskScheduler task) {
        addChild(task);
        if (started && task instanceof AbstractSession) ((AbstractSession) task).start();
    }

    /** Adds a task and runs onDone once it has finished. */
    protected final void addTask(ShutdownHandler task, Runnable onDone) {
        addChild(task);
        task.addCallback(onDone);
        if (started && task instanceof AbstractSession) ((AbstractSession) task).start();
    }

    /** The session ends when the linked task does. */
    protected final void link(TaskScheduler task) {
        register(task, "link", "linked task ended");
    }

    /** The task runs when the session ends. */
    protected final void link(Runnable onEnd) {
        addCloseListener(onEnd);
    }

    /** Ends the session with the given status code. */
    public final void complete(int code) {
        shutdownWithCode(code);
    }

    /** Ends the session with a problem. */
    public final boolean fail(Problem problem) {
        this.problem = problem;
        return shutdownWithReason(problem);
    }

    /** Ends the session with a status code and the failure that caused it. */
    protected final boolean failWithCode(int code, Object failure) {
        return handleShutdown(code, failure == null ? reasonForCode(code) : failure);
    }

    /** Ends the session with the given reason. */
    protected final boolean handleShutdown(ShutdownReason reason) {
        return shutdownWithReason(reason);
    }

    /** Reports a problem of the session, which ends it. */
    protected final void reportProblem(Problem problem) {
        Log2.log(this + " has a problem: " + problem, 15, "session");
        fail(problem);
    }

    /** The problem the session ended with, or null. */
    public final Problem getProblem() {
        return problem;
    }

    /** The problem the session failed with, or null. */
    @Override
    public final Object getFailure() {
        return getProblem();
    }

    /** Runs the task once the session has shut down. */
    public final void addCloseListener(Runnable task) {
        addCallback(task);
    }

    /** Delays the shutdown of the session until the hold is removed. */
    protected final void addStopHold(Object id) {
        preventShutdown(id);
    }

    protected final void removeStopHold(Object id) {
        allowShutdown(id);
    }

    /** Ends the session with the stop signal. */
    protected final void finishStop(StopSignal signal) {
        shutdownWithReason(signal);
    }
}
