package prirono;

/**
 * A log record stamped with a time (type 3).
 */
public interface TimedEntry extends Loggable {
}
