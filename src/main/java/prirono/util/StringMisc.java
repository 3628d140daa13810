package prirono.util;

import prirono.Log2;
import prirono.collect.Literals;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;

/**
 * Various string formatting constants and static utility methods.
 */
public final class StringMisc extends StringUtils {

  public static final String UTF8_CHARSET = Literals.identity("UTF8");
  public static final String ISO_8859_1_CHARSET = Literals.identity("ISO-8859-1");

  /**
   * Create a string representation of a long value, with thousands
   * delimiters, using a quote character.
   */
  public static String formatLong(long a) {
    return formatLongGrouped(a, '\'');
  }

  /**
   * Return a string representation of the specified String. Find occurrences of all non-printable
   * characters, the quote character and backslashes. Those characters are subject to escape
   * sequence escaping. Return a new String, including quotes, where the non-printable
   * characters have been replaced by escape sequences.
   */
  private static String escape(char quoteChar, String string, boolean onlyAscii) {
    CharBuffer buf = new CharBuffer();
    buf.appendChar2(quoteChar);
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c == '\t') {
        buf.appendString("\\t");
      }
      else if (c == '\n') {
        buf.appendString("\\n");
      }
      else if (c == '\r') {
        buf.appendString("\\r");
      }
      else if (c == quoteChar || c == '\\') {
        buf.appendChar2('\\').appendChar2(c);
      }
      else if (onlyAscii && c >= 127 || !isPrintable(c)) {
        if (!onlyAscii && Character.isHighSurrogate(c)) {
          // Try to see if we have a character that might be printable
          int cp = string.codePointAt(i);
          if (isPrintable(cp)) {
            buf.appendCodePoint2(cp);
            i++; // Skip the low surrogate - it was consumed with the code point
            continue;
          }
        } 
        // In all other cases, the character has its code-point encoded.
        buf.appendString("\\u");
        for (int j = 12; j >= 0; j -= 4)
          buf.appendChar2(Character.forDigit((c >> j) & 0xf, 16));
      }
      else
        buf.appendChar2(c);
    }
    buf.appendChar2(quoteChar);
    return buf.toString();
  }

  /**
   * Convert an array to a hex-byte list, e.g. {11,f0,6b,3a}.
   */
  public static String hexBytes(byte[] array, int offset, int count) {
    if (array == null)
      return "(null)";
    CharBuffer buf = new CharBuffer(3 * count + 2);
    int limit = count + offset;
    buf.appendChar2('{');
    for (int i = offset; i < limit; i++) {
      if (i != offset)
        buf.appendChar2(',');
      // Append the hex string representation of the byte
      buf.appendString(Integer.toHexString(array[i] & 0xff));
    }
    buf.appendChar2('}');
    return buf.toString();
  }

  public static String formatArray(Object[] array) {
    if (array == null)
      return "(null)";
    return formatArray(array, 0, array.length);
  }

  /**
   * Return a text representation of an array range, e.g. {a,b,c}, using the specified separator.
   */
  public static String formatArray(Object[] array, int offset, int count, char separator) {
    if (array == null)
      return "(null)";
    CharBuffer buf = new CharBuffer();
    int limit = count + offset;
    buf.appendChar2('{');
    for (int i = offset; i < limit; i++) {
      if (i != offset)
        buf.appendChar2(separator);
      buf.append(array[i]);
    }
    buf.appendChar2('}');
    return buf.toString();
  }

  static String groupDigits(String string, char separator) {
    CharBuffer buf = new CharBuffer(string.length() * 4 / 3 + 1);
    if (string.startsWith("-")) {
      buf.appendChar2('-');
      string = string.substring(1);
    }

    int end = string.length();
    if (end <= 3)
      // If the original string is below 4 characters, there is no grouping.
      return buf.appendString(string).toString();

    int x = 1 + (end - 1) % 3;
    int p = 0;
    while (x <= end) {
      if (p != 0)
        buf.appendChar2(separator);
      buf.append(string, p, x);
      p = x;
      x += 3;
    }
    return buf.toString();
  }

  public static String detectCharset(byte[] buffer, int offset, int count) {
    int left = 0;
    int imax = offset;
    int k;
    for (k = 0; k < count; k ++) {
      if (imax >= buffer.length)
        imax = 0;
      int b = buffer[imax] & 0xff;
      if (b < 0x80) {
        if (left != 0)
          break;
      }
      else {
        if (b < 0xc0) {
          if (left == 0)
            break;
          left--;
        }
        else if (b < 0xe0) {
          if (left != 0)
            break;
          left = 1;
        }
        else if (b < 0xf0) {
          if (left != 0)
            break;
          left = 2;
        }
        else if (b < 0xf5) {
          if (left != 0)
            break;
          left = 3;
        }
        else {
          // Byte not in conversion range (fe,ff or >f4)
          break;
        }
      } 
      imax++;
    }
    if (k == count && left == 0)
      return "UTF8";

    for (k = 0; k < count; k ++) {
      if (offset >= buffer.length)
        offset = 0;
      if (buffer[offset] < -96)
        // Treat the text as Windows cp1252 characters but only if 80-9f is used
        return "Cp1252";
      offset++;
    }
    return "8859_1";
  }

  /**
   * Capitalize the first letter of a string; the remainder is passed through uncapitalize.
   */
  public static String capitalize2(String string) {
    if (string.length() == 0)
      return string;
    return Character.toUpperCase(string.charAt(0)) + uncapitalize(string.substring(1));
  }

  public static String formatMap(MapCollection map, String separator) {
    IMapIterator mapIterator = map.mapIterator();
    CharBuffer buf = new CharBuffer();
    while (mapIterator.hasNext()) {
      Object key = mapIterator.next();
      Object value = mapIterator.getValue();
      boolean hasNext1 = mapIterator.hasNext();
      buf.append(key).appendChar('=').append(value);
      if (hasNext1)
        buf.appendString(separator);
    }
    return buf.toString();
  }

  public static String[] splitString(String string, char c, boolean retainEmpty) {
    int maxLength = string.length();

    int p = 0, count = 0;
    while (p <= maxLength) {
      int x = string.indexOf(c, p);
      if (x < 0) {
        x = maxLength;
      }
      if (retainEmpty || x > p) {
        count++;
      }
      p = x + 1;
    }
    int i = 0;
    p = 0;
    String array[] = new String[count];
    while (p <= maxLength) {
      int x = string.indexOf(c, p);
      if (x < 0) {
        x = maxLength;
      }
      if (retainEmpty || x > p) {
        array[i++] = string.substring(p, x);
      }
      p = x + 1;
    }
    return array;
  }

  /**
   * Format a number with a postfix k, M, G, T, P, E, Z or Y when it is at least 10000
   * and an exact multiple of 1000, e.g. 12345672000000 will be formatted as 12'345'672 M.
   */
  public static String formatMagnitude(long a) {
    int k = 0;
    while((a >= 10000 || a <= -10000) && a % 1000 == 0) {
      a = a / 1000;
      k++;
    }
    String string = formatLong(a);
    return k > 0 ? string + " " + ".kMGTPEZY".charAt(k) : string;
  }

  /**
   * Replace all occurrences of a specified string. Returns null for a null string.
   */
  public static String replaceAll(String string, String from, String to) {
    if (string == null)
      return null;
    CharBuffer buf = new CharBuffer(string.length());
    int fromLength = from.length();
    int anchor = 0;
    int p = 0;
    // Copy the content to the buffer, replacing each occurrence of from with to
    for (;;) {
      p = string.indexOf(from, anchor);
      if (p == -1)
        break;
      buf.append(string, anchor, p);
      buf.appendString(to);
      anchor = p + fromLength;
    }
    if (anchor == 0)
      // No occurrence of 'from'.
      return string;
    buf.append(string, anchor, string.length());
    return buf.toString();
  }

  /**
   * Create a string representation of an integer value, with thousands
   * delimiters, using a quote character.
   */
  public static String formatInt(int a) {
    return formatIntGrouped(a, '\'');
  }

  /**
   * Format a list as {a,b,c} using the specified separator.
   */
  public static String formatCollection(RingList collection, char separator) {
    if (collection == null)
      return "(null)";
    CharBuffer buf = new CharBuffer();
    buf.appendChar2('{');
    for (int i = 0; i < collection.size(); i++) {
      if (i != 0)
        buf.appendChar2(separator);
      buf.append(collection.get(i));
    }
    buf.appendChar2('}');
    return buf.toString();
  }

  /**
   * Concatenate the elements of an array with the ch character separator.
   */
  public static String join(String array[], char ch) {
    if (array.length == 0)
      return "";
    else if (array.length == 1)
      return array [0];
    // One separator between each pair of elements
    int len = array.length - 1;
    for (int i = 0; i < array.length; i++) {
      len += array[i].length();
    }
    char[] buffer = new char[len];
    int p = 0;
    for (int i = 0; i < array.length; i++) {
      if (i != 0) {
        buffer[p] = ch;
        p ++;
      }
      int length2 = array [i].length();
      array [i].getChars(0, length2, buffer, p);
      p += length2;
    }
    return new String(buffer);
  }

  /**
   * Return the first line of the text. The remainder of the text is discarded.
   */
  public static String firstLine(String text) {
     if (text == null)
       return null;
     int p = text.indexOf('\n');
     if (p < 0)
       // Return the whole string if the line is not ended with '\n'.
       return text;
     return text.substring(0, p);
  }

  public static String decodeLatin1(byte[] array, int offset, int count) {
    try {
      return new String(array, offset, count, ISO_8859_1_CHARSET);
    }
    catch (java.io.UnsupportedEncodingException e) {
      Log2.log(e, "Cannot convert string from " + ISO_8859_1_CHARSET, 5, "StringMisc");
      return new String(array, offset, count);
    }
  }

  /**
   * Create a string representation of a long value, with thousands
   * delimiters.  
   */
  public static String formatLongGrouped(long a, char ch) {
    String string = Long.toString(a);
    if (a > -1000 && a < 1000)
      return string;
    return groupDigits(string, ch);
  }

  /**
   * Create a string representation of an integer value, with thousands
   * delimiters.  
   */
  public static String formatIntGrouped(int a, char ch) {
    String string = Integer.toString(a);
    if (a > -1000 && a < 1000)
      return string;
    return groupDigits(string, ch);
  }

  public static boolean isPrintable(int cp) {
    // Up to U+00A0
    if (cp <= 160) {
      // Printable if within the printable row
      return cp >= ' ' && cp < 127;
    }
    // Specials block U+FFF0..U+FFFF
    if ((cp | 0xf) == 0xffff)
      return false;

    int t = 1 << Character.getType(cp);
    // Non-spacing marks
    if (t == 1 << Character.NON_SPACING_MARK)
      return cp < 0xf000;
    // Unassigned, separators, control, format, private use and surrogates
    if ((t & (1 << Character.UNASSIGNED | 1 << Character.SPACE_SEPARATOR | 1 << Character.LINE_SEPARATOR
        | 1 << Character.PARAGRAPH_SEPARATOR | 1 << Character.CONTROL | 1 << Character.FORMAT
        | 1 << Character.PRIVATE_USE | 1 << Character.SURROGATE)) != 0)
      return false;
    return true;
  }

  /**
   * Return a string representation of the specified String. Find occurrences of all non-printable
   * characters and quotes. Those characters are subject to escape
   * sequence escaping. Return a new String where the non-printable characters have been replaced by escape sequences.
   */
  public static String quoteString(String string) {
    return escape('"', string, true);
  }

  public static boolean isAscii(String cs) {
    for (int i = 0; i < cs.length(); i++) {
      if (cs.charAt(i) > 127)
        return false;
    }
    return true;
  }

  /**
   * Return the character in single quotes, escaped where needed.
   */
  public static String quoteChar(char a) {
    return escape('\'', String.valueOf(a), true);
  }

  public static String formatCollection(RingList collection) {
    return formatCollection(collection, ',');
  }

  /** Format an array as {a,b,c}. */
  public static String formatCollection(Object[] array) {
    return formatArray(array);
  }

  public static String toLowerCase(String string) {
    return string.toLowerCase(java.util.Locale.ROOT);
  }

  /** Same as {@link #toLowerCase(String)}. */
  public static String lowerCase(String string) {
    return toLowerCase(string);
  }

  /** The name trimmed and lower-cased, for comparing names that ignore case. */
  public static String normalize(String string) {
    return toLowerCase(string.trim());
  }

  /** The string without its last character; the empty string stays empty. */
  public static String removeLastChar(String string) {
    return string.isEmpty() ? string : string.substring(0, string.length() - 1);
  }

  public static String formatArray(Object[] array, int offset, int count) {
    return formatArray(array, offset, count, ',');
  }

  public static String formatMap(MapCollection map, boolean addLinesep) {
    return formatMap(map, addLinesep ? "\n" : ", ");
  }
}
