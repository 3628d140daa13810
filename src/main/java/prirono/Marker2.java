package prirono;

/**
 * Marker interface.
 */
public interface Marker2
{
}
