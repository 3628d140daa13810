/*
 * Turns a long into display text chosen by format: the bits under the 0x800001e0 mask pick the
 * kind, and bit 0x200, held in langauge, switches most kinds to a second form. The kinds yield
 * units such as "/h", "/m", "/s", "b/s", "B", "%", "ppm" and "permille", and some recurse with a
 * rewritten format. Any other kind falls back to formatMagnitude or formatLong.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.DurationFormat;
import prirono.util.StringMisc;

public final class ValueFormatter implements FormatFlags {

    public static String format(long value, int format) {
        int longFlag = format & 0x200;
        boolean langauge = longFlag != 0;
        // the top bit together with bits 5..8 select the kind of value
        switch (format & 0x800001e0) {
            case 0x80000020:
                // Recursing with only longFlag lands in the default case, so the result is plain
                // or magnitude text followed by "/h".
                return format(value, longFlag) + "/h";
            case 0x80000040: {
                if (value < 0) return "-" + format(-value, format);
                int sec = (int) (value % 60);
                String mins = StringMisc.formatLong(value / 60);
                if (sec == 0 && langauge) return mins + "/m";
                // Seconds become tenths of a minute plus a digit from the table: 125 gives
                // "2.08/m", and 90 gives "1.5/m" with the flag or "1.50/m" without it.
                int tick = sec / 6;
                int remain = sec % 6;
                if (remain == 0 && langauge) return mins + '.' + (char) ('0' + tick) + "/m"; 
                return mins + '.' + (char) ('0' + tick) + "023578".charAt(remain) + "/m"; 
            }
            case 0x80000060:
                // The scaled value goes through the 256 case: 36 becomes 10, which prints as
                // "0.01/s" with the flag and "0.010/s" without it.
                return format(value * 5 / 18, longFlag | 0x100) + "/s";
            case 32:
                if (langauge) return DurationFormat.toFullString(value);
                else return DurationFormat.toShortString(value);
            case 64:
                if (langauge) {
                    String t = StringMisc.formatMagnitude(value);
                    if (Character.isLetter(t.charAt(t.length() - 1))) return t + "b/s";
                    return t + " b/s";
                }
                return StringMisc.formatLong(value) + " b/s";
            case 96: {
                String t = langauge ? StringMisc.formatMagnitude(value) : StringMisc.formatLong(value);
                // A space comes before "B" only when the text ends in a digit.
                if (Character.isDigit(t.charAt(t.length() - 1))) return t + " B";
                return t + 'B';
            }
            case 128:
                return value == 0 ? "0" : (value + " %");
            case 160: {
                if (value == 0) return "0";
                String sign = "";
                if (value < 0) {
                    sign = "-";
                    value = -value;
                }
                if (langauge) {
                    // With the flag, 30000000 gives "30/1", 20000 gives "2 %" and 25000 gives "2.5
                    // %".
                    if (value >= 10000000 && (value % 1000000) == 0)
                        return sign + StringMisc.formatLong(value / 1000000) + "/1";
                    if ((value % 10000) == 0) return sign + (value / 10000) + " %";
                    if ((value % 1000) == 0) {
                        long permille = value / 1000;
                        return sign + (permille / 10) + "." + (permille % 10) + " %";
                    }
                }
                if (value >= 1000 && value <= 1000000) {
                    int intValue = (int) value;
                    String lowFraction = Integer.toString(intValue % 10000);
                    // The fraction is padded to four digits before trailing zeros are trimmed:
                    // 12345 gives "1.2345 %", and 1500 gives "0.1500 %" without the flag and "0.15
                    // %" with it.
                    String highZeroes = "000".substring(lowFraction.length() - 1);
                    if (langauge)
                        while (lowFraction.endsWith("0")) lowFraction = StringMisc.removeLastChar(lowFraction);
                    return sign + intValue / 10000 + "." +  highZeroes + lowFraction + " %";
                }
                // Values below 1000 or above 1000000 that no earlier rule caught end in " ppm".
                return sign + StringMisc.formatLong(value) + " ppm";
            }
            case 224:
                return langauge ? DurationFormat.toFullString(value) : DurationFormat.toShortString(value);
            case 256: {
                if (value == 0) return "0";
                CharBuffer stringBuilder = new CharBuffer(32);
                if (value < 0) {
                    value = -value;
                    stringBuilder.appendChar2('-');
                }
                // The value counts thousandths: 1500 gives "1.5" with the flag and "1.500" without
                // it, and 1050 gives "1.05" with it.
                int millis = (int) (value % 1000);
                long seconds = value / 1000;
                if (langauge && millis == 0)
                    stringBuilder.append(StringMisc.formatMagnitude(seconds));
                else
                    stringBuilder.append(StringMisc.formatLong(seconds));
                if (millis != 0) {
                    stringBuilder.appendChar2('.');
                    if (langauge && (millis % 10) == 0) {
                        if (millis % 100 != 0) {
                            if (millis < 100) stringBuilder.appendChar2('0');
                            stringBuilder.appendInt(millis / 10);
                        } else {
                            stringBuilder.appendInt(millis / 100);
                        }
                    } else {
                        if (millis < 100) stringBuilder.appendChar2('0');
                        if (millis < 10) stringBuilder.appendChar2('0');
                        stringBuilder.appendInt(millis);
                    }
                }
                return stringBuilder.toString();
            }
            case 384:
                return value == 0 ? "0" : (value + " permille");
            default: {
                return langauge ? StringMisc.formatMagnitude(value) : StringMisc.formatLong(value);
            }
        }
        
    }


}
