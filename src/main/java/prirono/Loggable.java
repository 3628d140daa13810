package prirono;

/**
 * Something that can be written to the log: its type selects the formatting
 * (3 timed entry, 4 sample, 6 event, 7 counter, 9 flag), its value carries the
 * level flags.
 */
public interface Loggable {
    int getType();

    int getValue();

    /** Starts the source of the records; nothing to do by default. */
    default void start() {
    }
}
