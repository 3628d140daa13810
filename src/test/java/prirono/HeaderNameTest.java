package prirono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HeaderNameTest {

    @Test
    public void namesMatchIgnoringCase() {
        assertTrue(HeaderName.forName("content-length").matches(HeaderName.CONTENT_LENGTH));
        assertTrue(HeaderName.forName(" TRAILER ").matches(HeaderName.TRAILER));
        assertFalse(HeaderName.forName("Content-Type").matches(HeaderName.CONTENT_LENGTH));
    }

    @Test
    public void knownNamesComeFromTheCache() {
        assertSame(HeaderName.PRAGMA, HeaderName.forName("Pragma"));
    }
}
