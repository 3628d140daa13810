package prirono;

/**
 * The work an {@link OctoThread} runs.
 */
public interface OctoTask {
    void execute();
}
