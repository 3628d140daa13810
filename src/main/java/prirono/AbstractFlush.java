package prirono;

/**
 * Abstract handler which completes with StopSignal.stopCalled when closed.
 */
public abstract class AbstractFlush
  extends ResourceFinalizer
  implements Handler2
{
    @Override public final void onClose()
    {
        complete(StopSignal.stopCalled);
    }

    /** Completes this handler with the given stop signal. */
    protected void complete(StopSignal signal)
    {
        onData(signal);
    }

    /** Stops this handler with the given signal. */
    public abstract void stop(StopSignal signal);
}
