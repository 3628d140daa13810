package prirono;

/**
 * Marks collections whose contents may be changed after creation.
 */
public interface Modifiable {
}
