package prirono;

public interface StartableTask extends Startable,TaskScheduler
{
    @Override
    public abstract void start();
}
