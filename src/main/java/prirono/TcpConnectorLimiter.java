/*
 * Caps connection attempts: submit queues each attempt as pending, and drain moves entries between
 * the pending, active and delayed queues under the lock. An attempt counts against the limit while
 * active or delayed. When the limit is reached and pending attempts outnumber delayed ones, the
 * oldest active attempt is moved to delayed and stopped. Start and stop tasks run outside the lock
 * on the stream's executor.
 */
package prirono;

import prirono.collect.util.RingList;

/**
 * Limits the number of concurrently active TCP connection attempts.
 *
 * Attempts beyond the limit are queued and started later.
 */
public final class TcpConnectorLimiter
{
    private final RingList pendingQueue = new RingList();
    private final RingList activeQueue = new RingList();
    private final RingList delayedQueue = new RingList();

    /** Locked fields: activeQueue, delayedQueue, pendingQueue. */

    private final WaitMonitor lock = WaitMonitor.create("tcpcon");
    private int limit;


    private void drain(DelayedStart caller)
    {
        while (true)
        {
            DelayedStart start;
            DelayedStart stop;
            // Decides one move under the lock, then performs it after releasing the lock, looping
            // until no move is left.
            synchronized (lock)
            {
                if (pendingQueue.isEmpty())
                    start = stop = null;
                else if (activeQueue.size()+delayedQueue.size() < limit)
                {
                    start = (DelayedStart) pendingQueue.removeFirst();
                    activeQueue.add(start);
                    stop = null;
                }
                else if (pendingQueue.size() - delayedQueue.size() > 0 && !activeQueue.isEmpty())
                {
                    stop = (DelayedStart) activeQueue.removeFirst();
                    delayedQueue.add(stop);
                    start = null;
                }
                else
                    start = stop = null;
            }

            if (start != null)
            {
                // The submitted attempt started at once, so clearing caller suppresses the delay
                // log after the loop.
                if (caller == start)
                    caller = null;
                else
                    Log2.log("TcpConnectorLimiter starts delayed "+DelayedStart.getStream(start), 15, "TCPConLimt");
                start.start();
            }
            else if (stop != null)
                stop.stop();
            else
                break;
        }
        if (caller != null)
            Log2.log("TcpConnectorLimiter delays start of "+DelayedStart.getStream(caller), 15, "TCPConLimt");
    }

    /**
     * Start the connection if possible. Otherwise it is queued for later.
     */
    public void submit(ConnectingStream stream, Runnable send)
    {
        DelayedStart sendLater = new DelayedStart(this, stream, send);
        synchronized (lock)
        {
            pendingQueue.add(sendLater);
        }
        
        drain(sendLater);
    }

    public TcpConnectorLimiter(int initialLimit)
    {
        this.limit = initialLimit;
    }

    /* Accessors used by DelayedStart and its tasks. */

    static WaitMonitor getLock(TcpConnectorLimiter limiter)
    {
        return limiter.lock;
    }

    static RingList getPendingQueue(TcpConnectorLimiter limiter)
    {
        return limiter.pendingQueue;
    }

    static void drain(TcpConnectorLimiter limiter, DelayedStart caller)
    {
        limiter.drain(caller);
    }

    static RingList getDelayedQueue(TcpConnectorLimiter limiter)
    {
        return limiter.delayedQueue;
    }

    static RingList getActiveQueue(TcpConnectorLimiter limiter)
    {
        return limiter.activeQueue;
    }
}
