package prirono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SliceExecutorTest {

    private static final class Idler extends SliceExecutor {
    }

    @Test
    public void offerWakesSleepingThread() throws Exception {
        final Idler idler = new Idler();
        final AtomicBoolean woken = new AtomicBoolean();
        Thread sleeper = new Thread() {
            @Override
            public void run() {
                synchronized (idler) {
                    woken.set(idler.offerWithin(idler, 0));
                }
            }
        };
        sleeper.start();
        boolean offered = false;
        for (int i = 0; i < 200 && !offered; i++) {
            Thread.sleep(10);
            synchronized (idler) {
                offered = idler.offer(idler);
            }
        }
        sleeper.join(2000);
        assertTrue(offered);
        assertTrue(woken.get());
    }

    @Test
    public void offerWithinTimesOut() {
        Idler idler = new Idler();
        synchronized (idler) {
            assertFalse(idler.offerWithin(idler, 20));
        }
        // nobody sleeps now, so an offer reports that
        assertFalse(idler.offer(idler));
    }
}
