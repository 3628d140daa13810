package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StallableTest {

    @Test
    public void runsScheduledTasksInOrderOnItsOwnThread() throws Exception {
        final Stallable component = Stallable.create(new ChannelContext("test", null), "sched", 0);
        component.startDefault();
        final List<Integer> order = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        final Thread[] ranOn = new Thread[1];
        for (int i = 0; i < 3; i++) {
            final int n = i;
            assertTrue(component.scheduleMT(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    ranOn[0] = Thread.currentThread();
                    if (n == 2) done.countDown();
                }
            }));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[0, 1, 2]", order.toString());
        assertNotSame(Thread.currentThread(), ranOn[0]);
        component.onMessage(StopSignal.stopCalled);
    }

    @Test
    public void delayedTaskRunsAfterItsDelay() throws Exception {
        final Stallable component = Stallable.create(new ChannelContext("test", null), "delay", 0);
        component.startDefault();
        final CountDownLatch done = new CountDownLatch(1);
        final long[] times = new long[2];
        component.scheduleMT(new Runnable() {
            @Override
            public void run() {
                times[0] = System.currentTimeMillis();
                component.scheduleDelayed(100, new Runnable() {
                    @Override
                    public void run() {
                        times[1] = System.currentTimeMillis();
                        done.countDown();
                    }
                });
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue("ran after " + (times[1] - times[0]) + " ms", times[1] - times[0] >= 90);
        component.onMessage(StopSignal.stopCalled);
    }

    @Test
    public void removeTaskStopsTheWatchdogWatchingARunningComponent() {
        Stallable component = Stallable.create(new ChannelContext("test", null), "watched", 0);
        assertTrue(Arrays.asList(WatchdogThread.getWatched(component.threadCheck).snapshot()).contains(component));
        new LockedRemoveTask(component.threadCheck, component).run();
        assertFalse(Arrays.asList(WatchdogThread.getWatched(component.threadCheck).snapshot()).contains(component));
        component.onMessage(StopSignal.stopCalled);
    }

    @Test
    public void refusesTasksAfterShutdown() {
        Stallable component = Stallable.create(new ChannelContext("test", null), "stopped", 0);
        component.onMessage(StopSignal.stopCalled);
        assertTrue(component.isShutdown());
        assertEquals(false, component.scheduleMT(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }
}
