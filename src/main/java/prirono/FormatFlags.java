package prirono;

/**
 * Formatting of values with flags that choose the notation.
 */
public interface FormatFlags {
}
