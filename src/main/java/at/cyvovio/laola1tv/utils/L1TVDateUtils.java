/*
 * Parses server date strings into Date objects and formats dates for display.
 */
package at.cyvovio.laola1tv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L1TVDateUtils {

    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

    // region PUBLIC METHODS
    public static final Date convertDateStringToDate(String dateString) {
        Date date = null;
        if (dateString != null && dateString.length() > 0) {
            // Locale.ENGLISH lets the English day and month abbreviations parse whatever the
            // device language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
            try {
                date = simpleDateFormat.parse(dateString);
            } catch (ParseException e) {
                // A failed parse prints the trace and returns null, just as null or empty input
                // does.
                e.printStackTrace();
            }
        }
        return date;
    }

    public static final String formateDate(Date date) {
        // The quoted 'um' is literal text between the date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy 'um' HH:mm");
        return sdf.format(date);
    }
    // endregion
}
