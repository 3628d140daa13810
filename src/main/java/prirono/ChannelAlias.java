/*
 * Adds nothing to ExtendedChannel; it only gives that type another name.
 */
package prirono;

public interface ChannelAlias extends ExtendedChannel
{
}
