package prirono;

/**
 * A custom, optional log sink.
 */
public interface LogSink
{
    /**
     * Log a message.
     */
    public void log(Object message, String origin, int severity, String type);

    /**
     * Pass the log configuration to this sink.
     *
     * @param config the configuration.
     */
    public void configure(prirono.LogConfig config);

    /**
     * Set the current logger context.
     *
     * @param binder the context.
     */
    public void setContext(ChannelContext binder);
    public void flush();

    /** Logs an event; sinks that take no events ignore it. */
    public default void log(LogEvent event) {
    }

    /** Stops the sink; by default there is nothing to stop. */
    public default void stop() {
    }
}
