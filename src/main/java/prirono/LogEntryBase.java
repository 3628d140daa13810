package prirono;

/**
 * A log entry of some kind.
 */
public interface LogEntryBase {
    short kind();
}
