/*
 * Gates BlockingOperations: one starts at once only while activeCount is zero; otherwise it waits
 * in pending2 until drain starts it. While operations wait, a wake task is scheduled on the owner
 * with a delay of 200, and stopping the runner cancels it and closes everything still waiting.
 */
package prirono;

import prirono.collect.util.RingList;

public final class PendingQueueRunner extends ImmediateShutdown
{
    public PendingQueueRunner(final Stallable context)
    {
        super(context);
        pending2 = new RingList();
        wakeTask = new ClearFlagTask(this);
        pumpTask = new RetryTask(this);
    }
    
    public void submit(final BlockingOperation operation)
    {
        // Operations already shut down are dropped; a shut-down runner aborts new ones instead of
        // queueing them.
        if(operation.isShutdown())
        {
            return;
        }
        if(isShutdown())
        {
            operation.abort();
        }
        else if(activeCount != 0)
        {
            pending2.add(operation);
            setTimerArmed(true);
        }
        else
        {
            startNow(operation);
        }
    }
    
    private void setTimerArmed(final boolean flag)
    {
        // Only a change of state schedules or cancels, so repeated arming never schedules the wake
        // task twice.
        if(timerArmed == flag)
        {
            return;
        }
        
        if(flag)
        {
            owner.schedule(200L, wakeTask);
        }
        else
        {
            owner.cancel(wakeTask);
        }
        timerArmed = flag;
    }
    
    @Override
    protected void onStop()
    {
        setTimerArmed(false);
        CloseHelper.closeAll(pending2);
        pending2.reset();
    }
    
    private void startNow(final BlockingOperation operation)
    {
        // Arms the timer only if other operations are still waiting after this one.
        setTimerArmed(!pending2.isEmpty());
        ++activeCount;
        operation.start();
        // pumpTask, a RetryTask for this runner, is the operation's completion hook.
        operation.whenDone(pumpTask);
    }
    
    private void drain()
    {
        if(isShutdown())
        {
            return;
        }
        while(!pending2.isEmpty())
        {
            final BlockingOperation next = (BlockingOperation)pending2.poll();
            // Shut-down entries are discarded; each call starts at most the first live one.
            if(!next.isShutdown())
            {
                startNow(next);
                return;
            }
        }
        
        setTimerArmed(false);
    }
    static void drainPending(final PendingQueueRunner runner)
    {
        runner.drain();
    }
    static Runnable getWakeTask(final PendingQueueRunner runner)
    {
        return runner.wakeTask;
    }
    
    final RingList pending2;
    boolean timerArmed;
    int activeCount;
    private final Runnable wakeTask;
    private final Runnable pumpTask;
}
