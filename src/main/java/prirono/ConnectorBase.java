package prirono;

import prirono.collect.util.HashSet2;

/**
 * Base of components that set up connections on a component (stallable): they start once,
 * follow the streams and resolvers they attach to, and keep the pipeline parts they run as
 * children.
 */
public abstract class ConnectorBase extends ImmediateShutdown {
    protected final Stallable stallable;
    private final HashSet2 children = new HashSet2();
    private boolean started;

    protected ConnectorBase(Stallable stallable) {
        super(stallable);
        this.stallable = stallable;
    }

    /** Runs doStart once. */
    public final void start() {
        if (started || isShutdown()) return;
        started = true;
        doStart();
    }

    /** Not onStart: ImmediateShutdown calls that one when shutting down. */
    protected abstract void doStart();

    /** The stream is stopped when this connector shuts down; a stream that fails to connect ends it. */
    protected final void attachWith(final ConnectingStream stream) {
        registerShutdown(stream);
        stream.addListener(new Runnable() {
            @Override
            public void run() {
                if (!stream.isConnected()) shutdownFrom(stream, "connect");
            }
        });
    }

    /** Starts the resolver and runs onDone once it has finished. */
    protected final void attachWith(DnsResolver resolver, Runnable onDone) {
        resolver.addListener(onDone);
        resolver.start();
    }

    protected final boolean attachChild(PipelineComponent child) {
        if (isShutdown()) return false;
        return children.add(child);
    }

    protected final boolean detachChild(PipelineComponent child) {
        return children.remove(child);
    }

    /** A task that shuts this connector down with the given status. */
    protected final Runnable finishTask(int status) {
        return newTaskById(status);
    }

    public final boolean isClosed() {
        return isShutdown();
    }

    @Override
    protected void onStop() {
        for (Object child : children.keys()) children.remove(child);
    }
}
