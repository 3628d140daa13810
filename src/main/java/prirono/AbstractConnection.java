package prirono;

import prirono.collect.util.RingList;

/**
 * Base of streams that are being connected: it holds the context and the target address,
 * follows the socket until it is open, and tells its listeners once the stream is connected
 * or has failed. A failure shuts the stream down.
 */
public abstract class AbstractConnection extends ImmediateShutdown implements StreamSource {

    /** Runs tasks on the stream's component. */
    public static final class Executor {
        private final Stallable component;
        private int holds;

        Executor(Stallable component) {
            this.component = component;
        }

        /** Runs the task on the component's thread. */
        public boolean submit(Runnable task) {
            return component.scheduleMT(task);
        }

        /** Notes one more user waiting to run tasks here. */
        public synchronized void retain() {
            holds++;
        }

        public synchronized void release() {
            if (holds > 0) holds--;
        }

        public synchronized int holds() {
            return holds;
        }

        /** Runs the task after the delay, on the component's thread. */
        public void schedule(long delay, Runnable task) {
            component.scheduleDelayed(delay, task);
        }

        public boolean cancel(Runnable task) {
            return component.removeDelayed(task);
        }
    }

    public final LinkContext context;
    protected LinkAddress address;
    private final Executor executor;
    private final RingList listeners = new RingList();
    private final RingList children = new RingList();
    private DuplexChannel channel;
    private boolean connected;
    private boolean notified;

    protected AbstractConnection(LinkContext context, LinkAddress address) {
        super(context instanceof ConnectHandler ? ((ConnectHandler) context).parent : context.system.rootContext);
        this.context = context;
        this.address = address;
        this.executor = new Executor(owner);
    }

    public final Executor getExecutor() {
        return executor;
    }

    public final Executor getScheduler() {
        return executor;
    }

    /** Called when the socket registered with register is open. */
    protected abstract void onSocketOpen(SocketHandler socket);

    /** Waits for the socket to open; the stream fails if it closes first. */
    protected final void register(final SocketHandler socket, final String where) {
        socket.addCompletionHandler(new Runnable() {
            @Override
            public void run() {
                if (socket.isOpen()) onSocketOpen(socket);
                else fail(socket, where);
            }
        });
    }

    /** The stream is connected through the given channel. */
    protected final void attachChannel(DuplexChannel channel) {
        if (isShutdown()) {
            if (channel != null) channel.stop();
            return;
        }
        this.channel = channel;
        this.connected = true;
        notifyListeners();
    }

    public final DuplexChannel getChannel() {
        return channel;
    }

    public final boolean isConnected() {
        return connected;
    }

    /** True once the stream is connected or has ended. */
    public final boolean isFinished() {
        return connected || isShutdown();
    }

    /** Runs the listener once the stream is connected or has failed. */
    public final void addListener(Runnable listener) {
        if (notified) listener.run();
        else listeners.add(listener);
    }

    public final void onComplete(Runnable listener) {
        addListener(listener);
    }

    /** The child is stopped when the stream shuts down. */
    protected final void addChild(Handle child) {
        registerShutdown(child);
    }

    protected final void addChild(PipelineComponent child) {
        children.add(child);
    }

    /** Fails with the status of the source where it has one. */
    public final boolean fail(Object source, String where) {
        boolean done;
        if (source instanceof ShutdownStatus && ((ShutdownStatus) source).isSuccess()) {
            done = shutdownFrom((ShutdownStatus) source, where);
        } else {
            done = shutdownWithReason(ShutdownReasons.reasonWithMessage(40100, "failed in " + where));
        }
        notifyListeners();
        return done;
    }

    public final boolean abort(int code) {
        boolean done = shutdownWithCode(code);
        notifyListeners();
        return done;
    }

    /** Stops the stream with the given status. */
    public final void stop(int code) {
        abort(code);
    }

    /** Ends the stream with the given reason. */
    public final void setReason(ShutdownReason reason) {
        shutdownWithReason(reason);
        notifyListeners();
    }

    /** The status code of the stream. */
    public final int status() {
        return getCode();
    }

    private void notifyListeners() {
        if (notified) return;
        notified = true;
        while (!listeners.isEmpty()) ((Runnable) listeners.poll()).run();
    }

    @Override
    protected void onStop() {
        children.reset();
        if (channel != null) {
            channel.stop();
        }
        notifyListeners();
    }
}
