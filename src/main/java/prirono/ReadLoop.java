package prirono;

/**
 * Event handler that transfers data in chunks.
 */
public class ReadLoop
  implements EventHandler
{
    /**
     * Transfer chunks until the channel has no more data, the transfer is complete, or the
     * thread is closed.
     */
    @Override public void handle()
    {
        while (true)
        {
            int partial = TimedThread.getChannel(thread).transfer(TimedThread.getBuffer(thread), TimedThread.getQuota(thread));
            if (partial<0)
            {
                TimedThread.setCompleted(thread, 40103);
                return;
            }
            if (partial==0)
                break;
                
            TimedThread.setRemaining(thread, TimedThread.getRemaining(thread) - partial);
            TimedThread.setQuota(thread, TimedThread.getQuota(thread) - partial);

            thread.notifyProgress();
            if (TimedThread.getRemaining(thread)<=0)
            {
                TimedThread.setCompleted(thread, 40001);
                return;
            }
            
            if (thread.isClosed())
                return;
        }
        if (TimedThread.getRemaining(thread) <= 0)
            TimedThread.setCompleted(thread, 40001);
    }
    ReadLoop(TimedThread thread)
    {
        this.thread = thread;
    }
    final TimedThread thread;
}
