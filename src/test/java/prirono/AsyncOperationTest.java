package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncOperationTest {

    /** Computes its result on its own thread. */
    static final class Compute extends BlockingOperation {
        final ShutdownReason result;
        volatile boolean succeededAtEnd;
        volatile String thread;

        Compute(Stallable component, ShutdownReason result) {
            super(component, "compute");
            this.result = result;
        }

        @Override
        protected ShutdownReason compute() {
            thread = Thread.currentThread().getName();
            return result;
        }

        @Override
        protected void onStart() {
            succeededAtEnd = succeeded();
        }
    }

    private static Compute runOnComponent(final ShutdownReason result) throws InterruptedException {
        ChannelContext context = new ChannelContext("test", null);
        final Stallable component = Stallable.create(context, "async", 256);
        component.startDefault();
        final CountDownLatch done = new CountDownLatch(1);
        final Compute[] op = new Compute[1];
        component.scheduleMT(new Runnable() {
            @Override
            public void run() {
                op[0] = new Compute(component, result);
                op[0].whenDone(new Runnable() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
                op[0].start();
            }
        });
        try {
            assertTrue("operation finished", done.await(10, TimeUnit.SECONDS));
        } finally {
            component.onMessage(StopSignal.stopCalled);
        }
        return op[0];
    }

    @Test
    public void resultComesBackToTheComponent() throws Exception {
        Compute op = runOnComponent(CommonErrors.OK);
        assertTrue(op.succeededAtEnd);
        assertTrue(op.isShutdown());
        assertEquals(40001, op.getCode());
    }

    @Test
    public void failureIsKeptAsTheReason() throws Exception {
        Compute op = runOnComponent(ShutdownReasons.reasonWithMessage(40102, "refused"));
        assertFalse(op.succeededAtEnd);
        assertEquals(40102, op.getCode());
    }
}
