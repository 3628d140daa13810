package prirono;

/**
 * A log formatter that writes whole lines, ready for a file.
 */
public interface FormatSink {
}
