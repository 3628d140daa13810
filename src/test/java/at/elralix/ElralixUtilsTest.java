package at.elralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.elralix.encoding.L1Crypt;
import at.elralix.misc.LaolaDateParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ElralixUtilsTest {

    @Test
    public void sha1IsUpperCaseHex() {
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", L1Crypt.sha1("abc"));
    }

    @Test
    public void dateParserReadsAndWritesServerTimestamps() {
        LaolaDateParser parser = LaolaDateParser.getInstance();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Date date = parser.createDate("20261218105500", "yyyyMMddHHmmss", utc);

        assertEquals(1797591300000L, date.getTime());
        assertEquals("20261218105500", parser.formatDateAsString(date, "yyyyMMddHHmmss", Locale.UK, utc));
        assertNull(parser.createDate("no date", "yyyyMMddHHmmss", utc));
    }
}
