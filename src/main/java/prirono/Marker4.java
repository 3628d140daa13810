package prirono;

/**
 * Declares no methods; implementing it requires nothing of a class.
 */
public interface Marker4 {
}
