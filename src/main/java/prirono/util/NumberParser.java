package prirono.util;

/** Parser for integers written with optional digit groups and magnitude suffixes.
  *
  * <p>A number may start with a minus sign. Hexadecimal numbers start with {@code 0x} or {@code 0X}.</p>
  *
  * <p>Digits may be separated into groups by apostrophes ('): groups of three digits in decimal numbers
  * and of four digits in hexadecimal numbers, counted back from the decimal point or the end. If any
  * apostrophe is present, every group boundary must have one.</p>
  *
  * <p>A decimal number may end with one of the suffixes {@code K} or {@code k}, {@code M, G, T, P, E, Z, Y},
  * meaning 10^3, 10^6 and so on. A suffix followed by {@code i}, e.g. {@code 4Ki}, means the matching power
  * of 2^10 instead. A decimal number without an {@code i} suffix may have a fractional part, e.g.
  * {@code 3.5k}; fraction digits that the suffix does not make whole are dropped.</p>
  */
public final class NumberParser {
  /** Analyzes the string. With {@code rejectLeadingZeroAsOctal} set, a leading 0 selects octal, and
    * suffixes and digit groups are not accepted.
    */
  private NumberParser(String string, boolean rejectLeadingZeroAsOctal) throws CharDecodeException {
    if (string == null)
      throw new CharDecodeException("null string");
    string = string.trim();
    this.negative = string.startsWith("-");
    if (this.negative)
      string = string.substring(1).trim();
    boolean hasGroups = string.indexOf('\'') >= 0;
    boolean hex = string.startsWith("0x");
    boolean hexUpper = string.startsWith("0X");
    int decimalPos = -1;
    int grouplen;
    if( hex || hexUpper ) {
      radix = 16;
      maxDigitsValue = 0x10000000;
      string = string.substring(2);
      scale = 0;
      grouplen = 5;
    } else if( rejectLeadingZeroAsOctal && string.startsWith("0") ) {
      radix = 8;
      maxDigitsValue = 0x20000000;
      scale = 0;
      grouplen = 100;
    } else {
      radix = 10;
      maxDigitsValue = 0x1999999A;
      grouplen = 4;
      int nDigs = string.length();
      if( nDigs == 0 )
        throw new CharDecodeException("Empty string");
      else if( nDigs == 1 || rejectLeadingZeroAsOctal )
        scale = 0;
      else {
        char suffix = string.charAt(nDigs - 1);
        int mag10;
        if( suffix == 'i' && nDigs >= 3 ) {
          suffix = string.charAt(nDigs - 2);
          mag10 = suffixMultiplier(suffix);
          this.scale = mag10 * 10 + 100;
          if( this.scale != 100 )
            string = string.substring(0, nDigs - 2).trim();
        } else {
          mag10 = suffixMultiplier(suffix) * 3;
          if( mag10 != 0 )
            string = string.substring(0, nDigs - 1).trim();
          decimalPos = string.indexOf('.');
          if( decimalPos >= 0 ) {
            String postfix = string.substring(decimalPos + 1);
            for( int i = 0; i < postfix.length(); i++ )
              if( Character.isDigit(postfix.charAt(i)) )
                mag10--;
            string = string.substring(0, decimalPos) + "'" + postfix;
          }
          this.scale = mag10;
        }
      }
    }
    if( rejectLeadingZeroAsOctal || !hasGroups )
      grouplen = 256;
    // Examine apostrophes. If we have any apostrophes at all, all of them must be in proper positions.
    {
      final int nGroupWidth = grouplen;
      int nDigs = string.length();
      int nMaxDigs = nDigs;
      if( decimalPos >= 0 )
        nMaxDigs = decimalPos;
      for( int i = 1; i < nDigs; i++ ) {
        int q1 = (nMaxDigs - i) % nGroupWidth;
        boolean gap1 = q1 == 0;
        boolean gap2 = string.charAt(i) == '\'';
        if( (gap1 ^ gap2) )
          throw new CharDecodeException("Missing or misplaced apostrophe");
      }
    }
    this.digits = string;
  }
  
  /** Parses and scales the digits.
    *
    * @param targetLen multiplier applied to the parsed value
    */
  long parseLongDigits(long targetLen) throws CharDecodeException {
    final long max = radix == 10 ? 0x199999999999999AL : (long)maxDigitsValue << 32;
    long value = 0;
    for( int pos = 0; pos < digits.length(); pos++ ) {
      char ch = digits.charAt(pos);
      if( ch == '\'' )
        continue;
      int digit = Character.digit(ch, radix);
      if( digit < 0 )
        throw new CharDecodeException("'" + ch + "' is not a valid digit");
      if( value < 0 || value >= max || radix == 10 && value == max - 1 && digit > 5 )
        throw new CharDecodeException("Value is too large for a long");
      value = value * radix + digit;
    }
    if( scale >= 100 ) {
      int shift = scale - 100;
      if( shift > 63 )
        throw new CharDecodeException("Binary suffix too large for a long");
      if( (value << shift) >>> shift != value )
        throw new CharDecodeException("Scaled value is too large for a long");
      value <<= shift;
    } else if( scale > 0 ) {
      for( int shift = 0; shift < scale; shift++ ) {
        if( value < 0 || value > 1317624576693539401L )
          throw new CharDecodeException("Scaled value is too large for a long");
        value *= 10;
      }
    } else if( scale < 0 ) {
      for( int shift = 0; shift > scale; shift-- )
        // Divide the multiplier rather than the value where possible, so fewer digits are lost.
        if( targetLen == 1  ||  targetLen % 10 != 0 )
          value /= 10;
        else
          targetLen /= 10;
    }
    if( value == 0 )
      return 0;
    if( targetLen != 1 ) {
      long old = value;
      value *= targetLen;
      if( value / old != targetLen )
        throw new CharDecodeException("Scaled value is too large for a long");
    }
    if( negative ) {
      value = -value;
      if( value > 0 )
        throw new CharDecodeException("Too negative to fit in a long");
    } else if( value < 0 && radix == 10 )
      throw new CharDecodeException("Too large to fit in a signed long");
    return value;
  }

  private static int suffixMultiplier(char ch) {
    String mags = "KkMGTPEZY";
    int mag = mags.indexOf(ch);
    if( mag < 0 )
      mag = 0;
    else if( mag == 0 )
      mag = 1;
    return mag;
  }

  /** Parses and scales the digits. */
  int parseIntDigits() throws CharDecodeException {
    final int max = maxDigitsValue;
    int value = 0;
    for( int pos = 0; pos < digits.length(); pos++ ) {
      char ch = digits.charAt(pos);
      if( ch == '\'' )
        continue;
      int digit = Character.digit(ch, radix);
      if( digit < 0 )
        throw new CharDecodeException("'" + ch + "' is not a valid digit");
      if( value < 0 || value >= max || radix == 10 && value == max - 1 && digit > 5 )
        throw new CharDecodeException("Value is too large for an int");
      value = value * radix + digit;
    }
    if( scale >= 100 ) {
      int shift = scale - 100;
      if( shift > 31 )
        throw new CharDecodeException("Binary suffix too large for an int");
      if( (value << shift) >>> shift != value )
        throw new CharDecodeException("Scaled value is too large for an int");
      value <<= shift;
    } else if( scale > 0 ) {
      for( int shift = 0; shift < scale; shift++ ) {
        if( value < 0 || value > 0x12492492)
          throw new CharDecodeException("Scaled value is too large for an int");
        value *= 10;
      }
    } else if( scale < 0 ) {
      for( int shift = 0; shift > scale; shift-- )
        value /= 10;
    }
    if( negative ) {
      value = -value;
      if( value > 0 )
        throw new CharDecodeException("Too negative to fit in an int");
    } else if( value < 0 && radix == 10 )
      throw new CharDecodeException("Too large to fit in a signed int");
    return value;
  }

  /** Converts the specified string to a long. */
  public static long parseLong(String string) throws CharDecodeException {
    return new NumberParser(string, false).parseLongDigits(1L);
  }

  /** Converts the specified string to an int. */
  public static int parseInt(String string) throws CharDecodeException {
    return new NumberParser(string, false).parseIntDigits();
  }
  
  /** Defines the numeric base of this number. */
  final int radix;
  /** Accumulated int value from which appending one more digit would overflow. */
  final int maxDigitsValue;
  /** Set to {@code true} if the number was preceded by a minus. */
  final boolean negative;
  /** Decimal exponent applied to the digits, or 100 plus a binary shift. */
  final int scale;
  /** String of digits in the specified radix, optionally including apostrophes. */
  final String digits;

}
