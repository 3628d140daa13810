package prirono.util;

public abstract class TextAppender {

  public TextAppender() {
  }

  /**
   * Hint that the specified number of elements will be appended. Does nothing by default.
   */
  protected void reserve(int elements) {
  }

  protected abstract TextAppender appendText(String text);

  public abstract TextAppender appendChar(char ch);

  public final TextAppender append(CharSequenceLike sequence) {
    if (sequence == null)
      return appendText("(null)");
    sequence.appendTo(this);
    return this;
  }

  public TextAppender append(Object a) {
    if (a instanceof CharSequenceLike)
      return append((CharSequenceLike)a);
    return appendText(String.valueOf(a));
  }

  public TextAppender append(char[] a, int offset, int count) {
    return appendText(new String(a, offset, count));
  }

  public TextAppender appendRepeated(char ch, int count) {
    reserve(count);
    for (int i = 0; i < count; i++) {
      appendChar(ch);
    }
    return this;
  }

  public TextAppender append(long a) {
    int a2 = (int)a;
    if (a == a2)
      return append(a2);
    return appendText(String.valueOf(a));
  }

  public TextAppender appendCodePoint(int a) {
    if (a <= 0xffff)
      appendChar((char)a);
    else
      appendText(StringUtils.codePointToString(a));
    return this;
  }

  public TextAppender append(String string, int start, int end) {
    return appendText(string.substring(start, end));
  }

  public TextAppender append(int a) {
    return appendText(String.valueOf(a));
  }

  public TextAppender appendString(String a) {
    return appendText(a == null ? "(null)" : a);
  }

  /** Appends the string form of the value. */
  public TextAppender appendString(Object a) {
    return appendString(String.valueOf(a));
  }

  /** Appends the object: its own text if it is a CharSequenceLike, else its string form. */
  public TextAppender appendObject(Object a) {
    return append(a);
  }

  /** Same as {@link #appendObject(Object)}. */
  public TextAppender appendLiteral(Object a) {
    return append(a);
  }

  /** Same as {@link #appendObject(Object)}. */
  public TextAppender appendText(Object a) {
    return append(a);
  }

  /** Same as {@link #appendChar(char)}. */
  public TextAppender appendChar2(char ch) {
    return appendChar(ch);
  }

  /** Appends the decimal form of the int. */
  public TextAppender appendInt(int a) {
    return append(a);
  }

  /** Same as {@link #appendInt(int)}. */
  public TextAppender appendDecimal(int a) {
    return append(a);
  }

  /** Appends the decimal form of the long. */
  public TextAppender appendLong(long a) {
    return append(a);
  }

  /** Appends the details of a logged event that the log line does not already show: its flags. */
  public TextAppender appendEvent(prirono.EventEntry event) {
    return appendString("flags ").append(event.getValue());
  }
}
