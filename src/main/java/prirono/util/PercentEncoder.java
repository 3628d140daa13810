package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * URL escaping.
 * To escape a string, use the {@link #encode(TextAppender, String)} method.
 * <pre>
 *   // This is how you append a string to a CharBuffer.
 *   String data = ...;
 *   CharBuffer s = new CharBuffer(data.length() * 2);
 *   PercentEncoder.DEFAULT.encode(s, data);
 *</pre>
 *
 */
public final class PercentEncoder
{
  public static final PercentEncoder DEFAULT = new PercentEncoder().allowAlphanumeric().allowChars("._-*");
  static
  {
    DEFAULT.setSpaceReplacement("+");
    DEFAULT.freeze();
  }
  
  /**
  * Uses '%' as the escape character.
  */
  public PercentEncoder()
  {
    this('%');
  }
  
  /**
  * Specify the escape character, used to recognise the default encoding of a space.
  */
  public PercentEncoder(char escape)
  {
    this.escapeChar = escape;
  }
  
  //String escaping
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  
  /**
  * Escape the given String into result.
  * @return the input Buffer.
  */
  public TextAppender encode(TextAppender result,String s)
  {
    try
    {
      encodeWithCharset(result,s,"UTF8");
    }
    catch(UnsupportedEncodingException uee)
    {
      encodeChars(result,s);
    }
    return result;
  }

  /**
  * Escapes s into result, or into a new String that is returned when result is null.
  * Text with non-ASCII characters is escaped byte by byte in the given charset.
  */
  private String encodeWithCharset(TextAppender result,String s,String charsetName) throws UnsupportedEncodingException
  {
    int reserved = s.length();
    int i        = s.length();
    for(char ch; i --> 0;){
      if((ch = s.charAt(i)) >= 128) {
        return encodeInCharset(result,s,charsetName);
      }
      else {
        reserved -= ((safeBits[ch>>5] >> ch) & 1);
      }
    }
    if(reserved != 0){
      if((result != null)||((spaceReplacement != null)&&(s.indexOf(' ') >= 0)&&(spaceReplacement.length() > 3)))
        return encodeChars(result,s);
      else{
        CharBuffer buffer = new CharBuffer(s.length() + (reserved * 2));
        encodeChars(buffer, s);
        return buffer.toString();
      }
    }
    if(result != null) result.appendString(s);
    return s;
  }
  
  private String encodeInCharset(TextAppender result,String s,String charsetName) throws UnsupportedEncodingException
  {
    // Latin-1 characters are escaped directly; other charsets go through their bytes.
    if((charsetName != "UTF8")&&(("ISO-8859-1".equalsIgnoreCase(charsetName))||("8859_1".equals(charsetName)))) {
      return encodeChars(result, s);
    }
    byte[] data = s.getBytes(charsetName);
    return encodeChars(result,new String(data,0));  
  }

  private String encodeChars(TextAppender result, String s)
  {
    TextAppender sb = (result == null)? new CharBuffer(s.length() * 2): result;
    for(int i = 0; i < s.length(); i++){
      char ch = s.charAt(i);
      if(((ch < 128) && (((safeBits[ch>>5] >> ch) & 1) != 0))) {
        sb.appendChar(ch);
      }
      else if((ch == ' ')&&(spaceReplacement != null)) {
        sb.appendString(spaceReplacement);
      }
      else {
        sb.appendChar('%');
        sb.appendChar(toHexDigit(ch >> 4));
        sb.appendChar(toHexDigit(ch));
      }
    }
    return (result == null)? sb.toString() : null;
  }
  
  private static char toHexDigit(int nibble){
    nibble = nibble & 0xf;
    return (char)(nibble + (nibble < 10 ? '0' : 'A' - 10));
  }
 
  
  //Configuration
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  
  final char escapeChar;
  private final int[] safeBits = new int[4];
  private boolean masksFilled;
  private boolean frozen;
  String spaceReplacement;

  // On the first change, marks every ASCII character as unsafe (begin 0) or safe (begin 1).
  private void fillMask(int begin)
  {
    if(masksFilled)
      return;
    if(frozen) {
      throw new RuntimeException("Encoder is frozen!");
    }
    int mask = (int)(0 - begin);
    safeBits[3] = mask;
    safeBits[2] = mask;
    safeBits[1] = mask;
    safeBits[0] = mask;
    masksFilled = true;
  }
  
  /**
  * Freezes this object; any later change throws.
  */
  public PercentEncoder freeze()
  {
    frozen = true;
    masksFilled = false;
    return this;
  }

  /**
  * By default space is encoded as %20.
  */
  public PercentEncoder setSpaceReplacement(String s){
    fillMask(1);
    spaceReplacement = (new StringBuilder().append(escapeChar).append("20")).toString().equals(s) ? null : s;
    safeBits[1] = ~1 & safeBits[1]; // Space (32) is no longer safe.
    return this;
  }

  /**
  * Marks the given ASCII character as safe; a safe space is no longer replaced.
  */
  public PercentEncoder allowChar(char ch)
  {
    fillMask(0);
    if(ch < 128) {
      safeBits[ch >> 5] |= 1 << ch;
    }
    if(ch == ' ') {
      spaceReplacement = null; 
    }
    return this;
  }
  
  /**
  * Allow letters and digits.
  */
  public PercentEncoder allowAlphanumeric()
  {
    return allowDigits().allowLetters();
  }
  
  /**
  * Allow the digits 0 through 9.
  */
  public PercentEncoder allowDigits()
  {
    fillMask(0);
    safeBits[1] |= 0x3ff << 16;
    return this;
  }
  
  /**
  * Add a safe range of a through z and A through Z.
  */
  public PercentEncoder allowLetters()
  {
    fillMask(0);
    safeBits[2] |= 0x7fffffe;
    safeBits[3] |= 0x7fffffe;
    return this;
  
  }
  
  /**
  * Allow each of these characters.
  */
  public PercentEncoder allowChars(String s)
  {
    if(s.length() == 0){
      fillMask(0);
    }
    else for(int i = 0;i < s.length();i++) {
      allowChar(s.charAt(i));
    }
    return this;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException
  { 
    return copy();
  }
  
  public PercentEncoder copy()
  {
    PercentEncoder copy = new PercentEncoder(escapeChar);
    copy.spaceReplacement = spaceReplacement;
    System.arraycopy(safeBits,0,copy.safeBits,0,4);
    copy.masksFilled = true;
    return copy;
  }
  
  
}; // end class.
