package prirono;

import prirono.util.IntHolder;

/**
 * Completion task of a pump: adds the bytes the pump read to a counter, then runs the next
 * task.
 */
final class CountingCallback implements Runnable {
    private final Runnable next;
    private final IntHolder counter;
    private final ReadPump pump;

    CountingCallback(Runnable next, IntHolder counter, ReadPump pump) {
        this.next = next;
        this.counter = counter;
        this.pump = pump;
    }

    @Override
    public void run() {
        counter.addAndGet((int) pump.getBytesRead());
        next.run();
    }
}
