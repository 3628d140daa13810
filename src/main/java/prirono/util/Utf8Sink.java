/*
 * Encodes characters and code points as UTF-8 bytes in an OctoBuffer; toString converts those
 * bytes back to a String, and accept passes them on to a ByteWriter.
 */
package prirono.util;

/** Writes text as UTF-8 to an output buffer. */
public final class Utf8Sink extends TextAppender implements ByteVisitor {
  
  @Override
  public String toString() {
    return out.toUtf8String();
  }

  
  @Override
  public int accept(ByteWriter arg) {
    return out.drainTo(arg);
  }

  
  public static void writeUtf8Codepoint(OctoBuffer out, int code) {
    // Writes one to four bytes depending on the range; e.g. 0x20AC gives E2 82 AC, each
    // continuation byte carrying six bits above 0x80.
    if( code <= 0x7F )
      out.writeByte(code);
    else {
      if( code <= 0x7FF )
        out.writeByte((code >> 6) + 0xC0);
      else {
        if( code <= 0xFFFF )
          out.writeByte((code >> 12) + 0xE0);
        else {
          out.writeByte((code >> 18) + 0xF0);
          out.writeByte(((code >> 12) & 0x3F) | 0x80);
        }
        out.writeByte(((code >> 6) & 0x3F) | 0x80);
      }
      out.writeByte((code & 0x3F) | 0x80);
    }
  }


  @Override
  protected TextAppender appendText(String s) {
    out.writeString(s);
    return this;
  }

  @Override
  protected void reserve(int capacity) {
    out.ensureCapacity(capacity);
  }

  public Utf8Sink(OctoBuffer out) {
    super();
    this.out = out;
  }

  @Override
  public TextAppender appendChar(char c) {
    // Any other char, surrogates included, is encoded by itself, taking three bytes from 0x800
    // upward.
    if( c < 0x80 )
      out.writeByte(c);
    else
      writeUtf8Codepoint(out, c);
    return this;
  }
  
  @Override
  public TextAppender appendCodePoint(int c) {
    writeUtf8Codepoint(out, c);
    return this;
  }
  
  public final OctoBuffer out;

}
