package prirono;

/**
 * Marks formatters that render log entries as text.
 */
public interface LogFormatting {
}
