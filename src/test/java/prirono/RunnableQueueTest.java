package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RunnableQueueTest {

    private static Runnable note(final List<String> log, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                log.add(name);
            }
        };
    }

    @Test
    public void postedRunnablesWaitForRunThenRunAtOnce() {
        List<String> log = new ArrayList<>();
        RunnableQueue q = new RunnableQueue();
        q.add(note(log, "a"));
        q.add(note(log, "b"));
        assertTrue(log.isEmpty());
        q.run();
        assertEquals("[a, b]", log.toString());
        q.add(note(log, "c"));
        assertEquals("[a, b, c]", log.toString());
    }

    @Test
    public void stopDropsWaitingRunnablesAndRunsCallbacks() {
        List<String> log = new ArrayList<>();
        RunnableQueue q = new RunnableQueue();
        q.add(note(log, "dropped"));
        assertTrue(q.submit(note(log, "callback")));
        assertFalse(q.isDone());
        q.onData(StopSignal.stopCalled);
        assertTrue(q.isDone());
        assertTrue(q.isSuccess());
        q.run();
        q.add(note(log, "late"));
        assertEquals("[callback]", log.toString());
        // callbacks added after the stop run at once
        assertFalse(q.submit(note(log, "after")));
        assertEquals("[callback, after]", log.toString());
    }
}
