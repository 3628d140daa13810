/*
 * Formats log text: logTo prefixes every line with a padded [instance category] tag and can fold
 * the text onto one line or frame it with asterisk borders, while levelName maps level codes to
 * names.
 */
package prirono;

public final class LogFormatter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final prirono.util.CharBuffer SPACE;
    private static final prirono.util.CharBuffer BORDER;
    static {
        SPACE = new prirono.util.CharBuffer(" ");
        BORDER = new prirono.util.CharBuffer(72);
        BORDER.appendRepeated('*', 17).appendString(LINE_SEPARATOR);
        BORDER.appendBuffer(BORDER);
        BORDER.appendBuffer(BORDER);
    }
    // BORDER holds four lines of 17 asterisks each

    public static void logTo(LogComponent owner, prirono.util.CharBuffer normalized, String instance, String category, int detail) {

        // Every line gets the prefix "[instance category]  "
        prirono.util.CharBuffer b = new prirono.util.CharBuffer(29);
        b.appendChar2('[');
        if (instance != null) b.appendString(instance);
        owner.appendTo(b);
        // Pads so the instance part fills at least 10 chars after '[': if nothing else was
        // appended, "[net" is 4 chars, so 10 - 3 = 7 spaces follow.
        b.appendRepeated(' ', Math.max(0, 10 - (b.size() - 1)));
        if (category != null) b.appendString(category);
        owner.appendTo(b);
        // Applies the same padding for the category, up to 15 chars after '['.
        b.appendRepeated(' ', Math.max(0, 15 - (b.size() - 1)));
        b.appendString("]  ");

        // Flag 0x10000 turns newlines into spaces first, so the prefix ends up only at the start.
        if ((detail & 0x10000) != 0) normalized.replaceChar('\n', SPACE);
        normalized.replaceChar('\n', b);
        normalized.insertBuffer(0, b);
        // Flag 0x800 frames the text with BORDER above and below, and the last line separator of
        // the closing border is removed.
        if ((detail & 0x800) != 0) {
            normalized.insertBuffer(0, BORDER);
            if (normalized.lastChar() != '\n') normalized.appendChar2('\n');
            normalized.appendBuffer(BORDER);
            normalized.deleteTail(LINE_SEPARATOR.length());
        }
    }

    /** Formats a console record: the level name and the text. */
    public void format(LogLayout layout, prirono.util.CharBuffer b, LogEvent e, long now) {
        b.appendString(levelName(e.levelFlags())).appendString(": ").appendString(String.valueOf(e));
    }

    public static String levelName(int lvl) {
        // Only the low 7 bits select the name: 138 & 0x7f is 10, so 138 prints WARNING; unknown
        // codes show the full value.
        switch (lvl & 0x7f) {
            case 5:
                return "ERROR";
            case 10:
                return "WARNING";
            case 12:
                return "PROBLEM";
            case 15:
                return "INFO";
            case 20:
                return "DEBUG";
            case 100:
                return "UNIMPORTANT";
        }
        return "UNDEFINED(" + lvl + ")";
    }
}
