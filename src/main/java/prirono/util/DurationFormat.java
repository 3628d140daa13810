/*
 * Writes millisecond durations as text through IsoDateTime patterns. prepareDuration writes the
 * sign and rejects values out of range, which are then printed as an absolute date instead.
 * appendDuration picks a pattern that leaves out trailing fields that are zero, while
 * appendShortDuration always keeps the milliseconds. The two String methods and format() wrap
 * these appenders around a new CharBuffer.
 */
package prirono.util;

final public class DurationFormat
{
    public static String toFullString(long milliseconds)
    {
        return appendDuration(new CharBuffer(20), milliseconds).toString();
    }

    /** Same as {@link #toFullString(long)}. */
    public static String format(long milliseconds)
    {
        return toFullString(milliseconds);
    }

    public static String toShortString(long milliseconds)
    {
        return appendShortDuration(new CharBuffer(20), milliseconds).toString();
    }

    /* Writes a minus sign for negative durations and returns the absolute value.
     * Values out of range are written as an absolute date and -1 is returned. */
    private static long prepareDuration(TextAppender text, long millis)
    {
        if (millis < 0)
        {
            // The negative bound is the positive bound plus one, negated, so -millis cannot
            // overflow here; Long.MIN_VALUE falls outside the range and goes to the date branch.
            if (millis >= -9130600743261175808L)
            {
                text.appendChar('-'); // Add minus sign
                return -millis;       // Make positive
            }
        }
        else
        {
            if (millis <= 9130600743261175807L)
            {
                return millis; // Positive, up to roughly 300 million years is valid duration.
            }
        }
        // Otherwise fall through to print absolute date and time.

        IsoDateTime idt = new IsoDateTime(millis);
        idt.formatTo(text, "yyyy-MM-dd HH:mm:ss z");
        // -1 tells the callers that the text already holds the full date and they must add
        // nothing.
        return -1;
    }

    public static TextAppender appendDuration(TextAppender text, long millis)
    {
        millis = prepareDuration(text, millis);
        // 0 prints "0 s", and the -1 sentinel returns the text unchanged.
        if (millis <= 0) return millis == 0 ? text.appendString("0 s") : text;

        final IsoDateTime idt = new IsoDateTime(millis);
        final String format;
        if (idt.days != 0)
        {
            // The most precise field that is not zero decides the pattern. Example: with days set
            // and hours, minutes, seconds and milliseconds all zero, only "D 'd'" is used.
            format = idt.milliseconds!=0 ? "D'd' HH:mm:ss.SSS" :
                idt.seconds!=0 ? "D'd' HH:mm:ss" :
                idt.minutes!=0 ? "D'd' HH:mm" :
                idt.hours!=0 ? "D'd' H'h'" :
                "D 'd'";
        }
        else if (idt.hours != 0)
        {
            format = idt.milliseconds!=0 ? "H:mm:ss.SSS" :
                idt.seconds!=0 ? "H:mm:ss" :
                idt.minutes!=0 ? "H:mm" : "H 'h'";
        }
        else if (idt.minutes != 0)
        {
            format = idt.milliseconds!=0 ? "m'm' s.SSS's'" :
                idt.seconds!=0 ? "m'm' s's'" : "m 'm'";
        }
        else if (idt.milliseconds != 0)
        {
            // With no seconds, only milliseconds are shown. Under 10 seconds, the "sSSS" pattern
            // keeps the value as a millisecond count. From 10 seconds on, it is shown as seconds
            // with a fraction.
            format = idt.seconds == 0 ? "S 'ms'" :
                idt.seconds < 10 ? "sSSS 'ms'" : "s.SSS 's'";
        }
        else
        {
            format = "s 's'";
        }

        idt.formatTo(text, format);
        return text;
    }

    public static TextAppender appendShortDuration(TextAppender text, long millis)
    {
        millis = prepareDuration(text, millis);
        if (millis <= 0) return millis == 0 ? text.appendString("0 s") : text;

        final IsoDateTime idt = new IsoDateTime(millis);
        // Unlike appendDuration, the milliseconds are kept even when they are zero, so values of
        // the same size share one pattern.
        final String format =
            idt.days != 0 ? "D'd' HH:mm:ss.SSS" :
            idt.hours != 0 ? "H:mm:ss.SSS" :
            idt.minutes != 0 ? "m'm' s.SSS's'" :
            idt.seconds == 0 ? "S 'ms'" :
            idt.seconds < 10 ? "sSSS 'ms'" : "s.SSS 's'";
        idt.formatTo(text, format);
        return text;
    }
}
