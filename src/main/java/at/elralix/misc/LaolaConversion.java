package at.elralix.misc;

public class LaolaConversion {

    /**
     * Parses a long without throwing.
     * @return the value, or 0 if the string is null or no number
     */
    public static long makeSafeLongConversion(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
