package prirono;

/**
 * The default idler of a component: slices take their time from the clock of the
 * component's channel context.
 */
public final class DefaultStream extends SliceExecutor {
    private final ChannelContext context;

    public DefaultStream(ChannelContext context) {
        this.context = context;
    }

    @Override
    public long currentTime() {
        AbstractLoggable clock = context.getDispatcher();
        return clock != null ? clock.currentTime() : super.currentTime();
    }

    @Override
    public String toString() {
        return "idler of " + context;
    }
}
