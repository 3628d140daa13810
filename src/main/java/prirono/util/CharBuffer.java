package prirono.util;

import java.util.NoSuchElementException;

/** Growable character array, which can be appended to, edited in place, or listed out.
  *
  * <p>The buffer is resized as needed while appending; any capacity specified during
  * construction functions as an initial capacity only. {@link #size() size()} returns
  * the number of characters held.</p>
  */
public final class CharBuffer extends TextAppender implements CharSequenceLike {
  
  /** Appends the given character to this character buffer. */
  @Override
  public TextAppender appendChar(char codePoint) {
    return appendChar2(codePoint);
  }

  /** Appends the given character to this character buffer. */
  public CharBuffer appendChar2(char codePoint) {
    if( chars.length < length + 1 )
      reserve(1);
    chars[length++] = codePoint;
    return this;
  }

  /** Appends the string representation of the given code point to this character buffer.
    * If the code point is in the Basic Multilingual Plane (BMP) then the code point is appended in as a single char.
    * If the code point is outside the BMP, it is translated to the corresponding surrogate pair and appended to the
    * buffer.
    */
  @Override
  public TextAppender appendCodePoint(int c) {
    return appendCodePoint2(c);
  }

  /** Appends the string representation of the given code point to this character buffer.
    * If the code point is in the Basic Multilingual Plane (BMP) then the code point is appended in as a single char.
    * If the code point is outside the BMP, it is translated to the corresponding surrogate pair and appended to the
    * buffer.
    */
  public CharBuffer appendCodePoint2(int c) {
    int off = c - 0x10000;
    if( off < 0 ) {
      // (char)off equals (char)c here, since 0x10000 is a multiple of the char range.
      appendChar2((char)off);
    } else {
      appendChar2((char)((off >> 10) + 0xd800));
      appendChar2((char)((off & 1023) + 0xdc00));
    }
    return this;
  }

  
  /** Removes whitespace at the end of the buffer and at index {@code nLimit}, keeping the first
    * {@code nLimit} characters.
    * {@code nLimit} should be a non-negative integer.
    */
  public CharBuffer trimTrailingTo(int nLimit) {
    while( length > nLimit && chars[length - 1] <= ' ' )
      length--;
    if( length > nLimit ) {
      int u = nLimit;
      while( chars[u] <= ' ' )
        u++;
      if( u > nLimit ) {
        System.arraycopy(chars, u, chars, nLimit, length - u);
        length -= u - nLimit;
      }
    }
    return this;
  }

  
  /** Inserts the contents of the given buffer after every occurrence of the specified character. */
  public CharBuffer replaceChar(char ch, CharBuffer repl) {
    int nRepl = repl.size();
    if( nRepl == 0 )
      return this;
    int nCount = 0;
    for( int i = 0; i < length; ) {
      char c = chars[i++];
      if( c == ch )
        nCount++;
    }
    if( nCount == 0 )
      return this;
    reserve(nCount * nRepl);
    int i1 = length - 1;
    int i2 = length + nCount * nRepl - 1;
    for( ; i1 >= 0; ) {
      char c = chars[i1--];
      if( c == ch ) {
        for( int i3 = i2 - nRepl + 1, i = 0; i < nRepl; i++ )
          chars[i3 + i] = repl.chars[i];
        i2 -= nRepl;
        chars[i2--] = ch;
      } else
        chars[i2--] = c;
    }
    this.length += nRepl * nCount;
    return this;
  }
  
  
  public CharBuffer trimTrailing() {
    return trimTrailingTo(0);
  }
  
  
  /** Appends the string representation of the {@code long} argument. */
  @Override
  public TextAppender appendLong(long longValue) {
    int intValue = (int)longValue;
    if( longValue == intValue )
      return appendInt(intValue);
    reserve(20);
    if( longValue < 0 ) {
      if( longValue == 0x8000000000000000L )
        return appendString2("-9223372036854775808");
      longValue = -longValue;
      chars[length++] = '-';
    }
    if( longValue == Long.MAX_VALUE )
      return appendString("9223372036854775807");
    else {
      boolean full = false;
      if( longValue >= 10000000000L ) {
        int fifths = (int)(longValue / 10000000000L);
        if( fifths < 100000 )
          appendDigits(false, fifths);
        else {
          int q = fifths / 100000;
          appendDigits(false, q);
          appendDigits(true, fifths - q * 100000);
        }
        longValue -= ((long)fifths) * 10000000000L;
        full = true;
      }
      {
        int fifths = (int)(longValue / 100000L);
        appendDigits(full, fifths);
        appendDigits(true, (int)longValue - fifths * 100000);
      }
      return this;
    }
  }
  
  
  public CharBuffer appendInt(int intValue) {
    reserve(11);
    if( intValue < 0 ) {
      if( intValue == 0x80000000 )
        return appendString2("-2147483648");
      intValue = -intValue;
      chars[length++] = '-';
    }
    if( intValue == 0x7fffffff )
      return appendString2("2147483647");
    if( intValue < 100000 )
      appendDigits(false, intValue);
    else {
      int fifths = intValue / 100000;
      appendDigits(false, fifths);
      appendDigits(true, intValue - fifths * 100000);
    }
    return this;
  }

  @Override
  public TextAppender appendDecimal(int intValue) {
    return appendInt(intValue);
  }
  
  /** Appends the characters of {@code arg} from {@code start} to {@code end}.
    * {@code end} is limited to the length of the string; nothing is appended if {@code start > end}.
    */
  @Override
  public TextAppender append(String arg, int start, int end) {
    if( start > end )
      return this;
    if( arg.length() < end )
      end = arg.length();
    int count = end - start;
    reserve(count);
    arg.getChars(start, end, chars, length);
    length += count;
    return this;
  }
  
  /** Appends the contents of the specified character buffer to this character buffer.
    * 
    * <p>If {@code charBuffer} is {@code null}, then {@code "(null)"} is appended.</p>
    */
  public TextAppender appendBuffer(CharBuffer charBuffer) {
    if( charBuffer == null )
      return appendString("(null)");
    reserve(charBuffer.size());
    System.arraycopy(charBuffer.chars, 0, chars, length, charBuffer.size());
    length += charBuffer.size();
    return this;
  }

  @Override
  public TextAppender append(char[] str, int offset, int len) {
    if( chars.length < length + len )
      reserve(len);
    System.arraycopy(str, offset, chars, length, len);
    length += len;
    return this;
  }

  @Override
  public TextAppender appendRepeated(char ch, int count) {
    reserve(count);
    for( int i = 0; i < count; i++ )
      chars[length++] = ch;
    return this;
  } 
  
  /** Called to ensure a specified minimum available space for characters. */
  @Override
  protected void reserve(int space) {
    if( chars.length < length + space ) {
      char[] chr = new char[Math.max(chars.length * 3 / 2, length + space + 1)];
      System.arraycopy(chars, 0, chr, 0, length);
      chars = chr;
    }
  }

  public int size() {
    return length;
  }

  public boolean isEmpty() {
    return length == 0;
  }

  public void clear() {
    setLength(0);
  }
  
  public void setLength(int newLength) {
    if( newLength > length ) {
      reserve(newLength - length);
      while( length < newLength )
        chars[length++] = '\0';
    } else
      length = newLength;
  }

  public void setCharAt(int index, char ch) {
    if( index >= length )
      throw new IndexOutOfBoundsException();
    chars[index] = ch;
  }
  
  @Override
  public TextAppender appendText(String string) {
    return appendString2(string);
  }

  public CharBuffer appendString2(String string) {
    int strLen = string.length();
    reserve(strLen);
    string.getChars(0, strLen, chars, length);
    length += strLen;
    return this;
  }
  
  /** Returns the last character without removing it. */
  public char lastChar() {
    if( length == 0 )
      throw new NoSuchElementException();
    return chars[length - 1];
  }
  
  public CharBuffer deleteTail(int howMuch) {
    if( howMuch < 0 )
      throw new IllegalArgumentException();
    if( howMuch >= length )
      length = 0;
    else
      length -= howMuch;
    return this;
  }

  @Override
  public String toString() {
    return new String(chars, 0, length);
  }

  @Override
  public TextAppender writeTo(TextAppender writer) {
    writer.append(chars, 0, length);
    return writer;
  }
  
  
  /** Constructs an empty buffer capacity for 16 characters. */
  public CharBuffer() {
    this(16);
  }
  
  public CharBuffer(String string) {
    if( string == null )
      string = "(null)";
    this.chars = new char[string.length()];
    this.appendString(string);
  }

  /** Initialize the buffer with capacity for the specified number of chars. */
  public CharBuffer(int capacity) {
    this.chars = new char[capacity];
    this.length = 0;
  }
  
  /** Appends {@code n} in decimal; with {@code full} set, zero-padded to five digits. */
  private void appendDigits(boolean full, int n) {
    int p = length + 5;
    if( !full && n < 10000 )
      if( n < 100 )
        p -= (n < 10 ? 4 : 3);
      else
        p -= (n < 1000 ? 2 : 1);
    int q;
    int i = p;
    while( n >= 10 ) {
      q = ((n >>> 1) * 52429) >>> (3 + 15);
      chars[--p] = (char)(n - (q * 10) + '0');
      n = q;
    }
    chars[--p] = (char)(n + '0');
    while( p > length )
      chars[--p] = '0';
    this.length = i;
  }
  
  /** Replaces every line break ({@code \n} or {@code \r\n}) by the given string. */
  public CharBuffer indentLines(String indent) {
    final int inslen = indent.length();
    if( inslen <= 1 ) {
      char ch0 = inslen == 1 ? indent.charAt(0) : ' ';
      // Replace \n by indent string:
      int j = 0;
      for( int i = 0; i < length; ) {
        char ch = chars[i++];
        if( ch == '\r'  &&  i < length  &&  chars[i] == '\n' )
          ch = chars[i++];
        if( ch == '\n' ) {
          if( inslen == 1 )
            chars[j++] = ch0;
        } else
          chars[j++] = ch;
      }
      this.length = j;
      return this;
    } else {
      // Count the resulting length:
      int count = 0;
      boolean wasnl = false;
      for( int i = 0; i < length; ) {
        char ch = chars[i++];
        if( ch == '\r'  &&  i < length  &&  chars[i] == '\n' ) {
          i++;
          count += inslen;
          wasnl = true;
        } else if( ch == '\n' ) {
          wasnl = true;
          count += inslen;
        } else
          ++count;
      }
      if( !wasnl )
        return this;
      // Make room for inserted characters:
      int nMoreLen = count;
      if( length > nMoreLen )
        throw new RuntimeException("Assertion failed in CharArray");
      // Move from behind, replacing each line break by the indent string:
      reserve(nMoreLen - length);
      int i1 = this.length - 1;
      int i2 = nMoreLen - 1;
      while( i1 >= 0 ) {
        char ch = chars[i1--];
        if( ch == '\n' ) { // Find \r\n combo:
          if( i1 >= 0 && chars[i1] == '\r' )
            i1--;
          // Insert indentation:
          i2 -= inslen;
          for( int k = 0; k < indent.length(); k++ )
            chars[i2 + k + 1] = indent.charAt(k);
        } else
          chars[i2--] = ch;
      }
      this.length = nMoreLen;
      return this;
    }
  }
  
  /** Inserts the contents of the given buffer at the specified position. */
  public CharBuffer insertBuffer(int position, CharBuffer textBuffer) {
    int nRepl = textBuffer.length;
    if( nRepl == 0 )
      return this;
    reserve(nRepl);
    System.arraycopy(chars, position, chars, position + nRepl, length - position);
    System.arraycopy(textBuffer.chars, 0, chars, position, nRepl);
    this.length += nRepl;
    return this;
  }

  /** Char array for buffered characters. */
  private char[] chars;

 /** Contains the length of the character chain. */
  private int length;

}
