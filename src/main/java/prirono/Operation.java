package prirono;

/**
 * An operation that finishes with success or a problem.
 */
public interface Operation {
    boolean isFinished();

    boolean isSucceeded();

    /** The problem the operation failed with, or null. */
    Object getFailure();
}
