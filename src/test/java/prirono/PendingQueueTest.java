package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PendingQueueTest {

    private static Runnable note(final List<String> log, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                log.add(name);
            }
        };
    }

    @Test
    public void tasksWaitUntilRunThenRunInOrder() {
        final List<String> log = new ArrayList<>();
        final PendingQueue q = new PendingQueue();
        assertTrue(q.submit(note(log, "a")));
        assertTrue(q.submitLater(note(log, "b")));
        assertTrue(log.isEmpty());
        q.run();
        assertEquals("[a, b]", log.toString());
        assertTrue(q.isRunning());
    }

    @Test
    public void taskQueuedWhileRunningStillRuns() {
        final List<String> log = new ArrayList<>();
        final PendingQueue q = new PendingQueue();
        q.submit(new Runnable() {
            @Override
            public void run() {
                log.add("first");
                q.postTask(note(log, "second"));
            }
        });
        q.run();
        assertEquals("[first, second]", log.toString());
    }

    @Test
    public void afterRunSubmitRunsAtOnceAndSubmitLaterDrops() {
        final List<String> log = new ArrayList<>();
        final PendingQueue q = new PendingQueue();
        q.run();
        assertFalse(q.submit(note(log, "now")));
        assertFalse(q.submitLater(note(log, "never")));
        assertEquals("[now]", log.toString());
    }

    @Test
    public void aChildThatStoppedFirstIsNoLongerStoppedByItsParent() {
        final Stallable owner = Stallable.create(new ChannelContext("test", null), "tree", 0);
        final int[] stops = {0};
        ImmediateShutdown parent = new ImmediateShutdown(owner);
        ImmediateShutdown child = new ImmediateShutdown(owner) {
            @Override
            public void onData(StopSignal signal) {
                stops[0]++;
                super.onData(signal);
            }
        };
        parent.registerShutdown(child);
        child.close();
        parent.close();
        assertEquals(0, stops[0]);
    }
}
