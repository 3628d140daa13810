package prirono;

/**
 * Marks log formatters that can be selected by name.
 */
public interface LogFormat {
}
