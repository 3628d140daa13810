package prirono;

/**
 * A source of problems (errors reported to the client).
 */
public interface ProblemSource {
}
