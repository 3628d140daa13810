package prirono;

import org.junit.Test;

public class AssertionsTest {

    @Test(expected = Assertions.AssertionFailure.class)
    public void failedCheckThrows() {
        Assertions.checkAssertion(false, "broken");
    }

    @Test(expected = Assertions.AssertionFailure.class)
    public void nullIsRejected() {
        Assertions.checkNotNull(null, "value");
    }

    @Test
    public void failedDebugCheckOnlyLogs() {
        Assertions.debugCheck(false, "only logged");
        Assertions.checkAssertion(true, "fine");
    }
}
