package prirono;

public interface StartableTask extends Startable,TaskScheduler
{
    @Override
    public abstract void start();

    /** True once the task ended with success (status 40001). */
    default boolean hasSucceeded() {
        return isSuccess() && getCode() == 40001;
    }
}
