package prirono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class TimedThreadTest {

    @Test
    public void closedSocketEndsReadingAtOnce() {
        NullChannel closed = new NullChannel(null, CloseReason.CLOSED, null, null);
        TimedThread reader = new TimedThread(closed, 2);
        reader.start();
        final AtomicBoolean done = new AtomicBoolean();
        reader.whenDone(new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        assertTrue(done.get());
        assertTrue(reader.isClosed());
        assertFalse(reader.isSuccess());
        assertFalse(closed.isOpen());
        assertFalse(closed.pump(false, true));
    }
}
