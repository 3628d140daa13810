package prirono;

public interface TransportOpener
{
	/**
	 * Creates the operation for the given channel context.
	 */
	public abstract AbstractLoggable open(ChannelContext context);
}
