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
}
