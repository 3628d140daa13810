package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorDescriptorTest {

    /** A status that has shut down with a reason. */
    private static ShutdownStatus failed(final int code, final Object data) {
        return new ShutdownStatus() {
            public int getCode() { return code; }
            public String getMessage() { return String.valueOf(data); }
            public Object getData() { return data; }
            public boolean isSuccess() { return true; }
            public boolean isFailed() { return false; }
            public boolean isCancelled() { return code == 40001; }
        };
    }

    @Test
    public void textIsChainedInFrontOfTheStatusReason() {
        ShutdownReason inner = ShutdownReasons.reasonWithMessage(40102, "refused");
        ShutdownReason r = ShutdownReasons.reasonWithText(failed(40102, inner), "socket");
        assertTrue(r instanceof ErrorDescriptor);
        assertEquals(40102, r.getCode());
        assertSame(inner, ShutdownReasons.unwrapReason(r));
    }

    @Test
    public void withoutTextTheStatusReasonIsUsed() {
        ShutdownReason inner = ShutdownReasons.reasonWithMessage(40103, "gone");
        assertSame(inner, ShutdownReasons.reasonWithText(failed(40103, inner), ""));
    }
}
