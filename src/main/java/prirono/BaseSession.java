package prirono;

import prirono.client.XmlSessionTarget;
import prirono.client.SessionHandler;
import prirono.client.problem.Problem;

/**
 * Base of client sessions and stream players: a session on a component (its scheduler, also
 * called its context) with close and stop hooks, parts that are closed with it, the problem it
 * ended with and, for players, the protocol session it currently runs.
 */
public abstract class BaseSession extends AbstractSession {

    private static int instanceCount;

    /** The same component, as the context new sessions are created in. */
    protected final Stallable context;
    /** Number of this session among all sessions created. */
    protected final int internalId;
    /** The player this session belongs to, if any. */
    protected BaseSession player;

    private AbstractSession session;
    private XmlSessionTarget clientConfig;
    private boolean stopping;

    protected BaseSession(Stallable scheduler) {
        super(scheduler);
        this.context = scheduler;
        synchronized (BaseSession.class) {
            this.internalId = ++instanceCount;
        }
    }

    /** The component the session runs on, for sessions created on behalf of this one. */
    public final Stallable getParentSystem() {
        return scheduler;
    }

    /** Runs the hook once the session has closed. */
    protected final void addCloseHook(Runnable hook) {
        addCallback(hook);
    }

    /** Runs the hook when the session stops. */
    protected final void addStopHook(Runnable hook) {
        addCallback(hook);
    }

    /** The handler is closed together with this session. */
    protected final void addCloseable(final SessionHandler handler) {
        addCallback(new Runnable() {
            @Override
            public void run() {
                handler.onClose();
            }

            @Override
            public String toString() {
                return "close " + handler;
            }
        });
    }

    /** Ends the session with the reason (typically a problem); false if it had ended already. */
    protected final boolean failWith(ShutdownReason reason) {
        if (reason instanceof Problem) return fail((Problem) reason);
        return shutdownWithReason(reason);
    }

    /** Ends the session with a problem. */
    protected final void shutdown(Problem problem) {
        fail(problem);
    }

    /** Records the problem of this session; it ends the session. */
    public final void setProblem(Problem problem) {
        fail(problem);
    }

    /** Ends the given session successfully. */
    protected final void finish(AbstractSession done) {
        done.complete(40001);
    }

    public final boolean isClosed() {
        return isStopped();
    }

    public boolean isOpen() {
        return isStarted() && isRunning();
    }

    /** True when the given session is this one and the caller runs on its thread. */
    protected final boolean isSelf(Object other) {
        return other == this && scheduler.isWorkingThread();
    }

    @Override
    public void onData(StopSignal signal) {
        if (stopping) return;
        stopping = true;
        onStopping(signal);
    }

    /** Called when the session is asked to stop; by default it ends at once. */
    protected void onStopping(StopSignal why) {
        finishStop(why);
    }

    /** The configuration new protocol sessions are created with. */
    public final void setClientConfig(XmlSessionTarget config) {
        this.clientConfig = config;
    }

    /** Creates a fresh protocol session, unless this session or the channel of its configuration has ended. */
    public final void initialize() {
        if (isStopped() || (clientConfig instanceof ShutdownStatus && ((ShutdownStatus) clientConfig).isSuccess())) return;
        createSession(clientConfig);
    }

    /** Creates the protocol session of this player; sessions without one have none. */
    protected void createSession(XmlSessionTarget config) {
    }

    /** Makes the given protocol session the current one; it is stopped with this session. */
    protected final void setSession(AbstractSession current) {
        this.session = current;
        addChild(current);
        watchSession(current);
    }

    /** Told of each new protocol session, to follow how it ends; by default nothing is done. */
    protected void watchSession(AbstractSession current) {
    }

    /**
     * Starts the current protocol session; without one, this session is started first (which
     * registers it and gets its configuration) and a session is created once a configuration is there.
     */
    protected final void startSession() {
        if (session == null) {
            if (!isStarted()) start();
            else if (clientConfig != null) initialize();
        } else if (!session.isStarted()) {
            session.start();
        }
    }

    /** The current protocol session, if it is one of the osa2 sessions. */
    protected prirono.osa2.BaseSession getActiveSession() {
        return session instanceof prirono.osa2.BaseSession ? (prirono.osa2.BaseSession) session : null;
    }

    /** Told the base stream and its index when the stream information arrives. */
    public void gotBaseStreamInfo(String stream, int index) {
        Log2.log(this + " base stream " + index + ": " + stream, 20, "session");
    }
}
