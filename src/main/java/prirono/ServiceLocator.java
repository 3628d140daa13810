package prirono;

/**
 * Gives access to the process-wide context the service components run in.
 */
public final class ServiceLocator {
    private static ChannelContext context;

    private ServiceLocator() {
    }

    /** The shared service context, created on first use. */
    public static synchronized ChannelContext instance() {
        if (context == null) context = new ChannelContext("service", null);
        return context;
    }
}
