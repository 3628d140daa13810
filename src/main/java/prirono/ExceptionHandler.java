package prirono;

/**
 * Work that can run as the task of an OctoThread, such as what is done after an uncaught
 * exception: executing it performs it.
 */
public interface ExceptionHandler extends OctoTask {
    void perform();

    @Override
    default void execute() {
        perform();
    }
}
