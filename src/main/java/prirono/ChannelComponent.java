package prirono;

/**
 * A component of a channel that can change the reason it shuts down with (onShutdown).
 */
public abstract class ChannelComponent extends ImmediateShutdown {

    protected ChannelComponent(Stallable owner) {
        super(owner);
    }

    /** Called when the component shuts down; returns the reason to shut down with. */
    protected Object onShutdown(int code, Object reason) {
        return reason;
    }

    @Override
    protected final Object resolveShutdown(int code, Object reason) {
        return onShutdown(code, reason);
    }
}
