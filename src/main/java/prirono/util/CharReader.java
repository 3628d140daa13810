package prirono.util;

/** Processes characters in a text stream. Presents line and column info for parsing stages, such as the Lexer.
  *
  * Handles incrementing of line number. If enabled, carriage returns are folded into linebreaks or replaced by linebreaks.
  */
public abstract class CharReader implements CharStream {
  

  /** Initializes the reader and reads the first character. */
  protected CharReader(SourceLocation location, CharDecoder source, boolean foldCarriageReturn) throws CharDecodeException {
    this.location = location;
    this.foldCarriageReturn = foldCarriageReturn;
    if( source instanceof AutoDetectDecoder )
      this.source = new AutoDetectDecoderView(this, (AutoDetectDecoder)source);
    else
      this.source = source;
    advance();
  }
  
  /** Advances one character forward within the source, returning the character just consumed.
     * Maintains the line and column numbers.
     */
  public final char advance() throws CharDecodeException {
    if( current == '\ufffe' ) {
      previous = current;
      return previous;
    }
    if( previous == '\r'  &&  current != '\n'  ||  previous == '\n' ) {
      if( location != null )
        location = location.next();
      column = 1; // 1-based values
    } else
      column++;
    previous = current;
    current = '\0';
    if( source.nextCharOrFail() )
      current = '\ufffe';
    else {
      try {
        char next = source.readChar();
        if( foldCarriageReturn ) {
          // Replace \r\n --> \n.  Replace lone \r --> \n
          if( next == '\n'  &&  lastRaw == '\r' )
            next = source.readChar();
          lastRaw = next;
          if( next == '\r' )
            next = '\n';
        }
        current = next;
      } catch( BufferException cause ) {
        current = '\ufffe'; // Read error, replace with EOF
      } catch( CharDecodeException cause ) {
        // Read error, mark position in error and forward
        if( previous == '\r'  &&  current != '\n'  ||  previous == '\n' ) {
          if( location != null )
            location = location.next();
          column = 1;
        } else
          column++;
        cause.setContext(this);
        throw cause;
      }
    }
    return previous;
  }

  /** Returns a string describing the current position. May be placed into warnings and errors. */
  @Override
  public final String describePosition() {
    if( column < 0 )
      return "at start of " + location.describe();
    final CharBuffer text = new CharBuffer();
    if( current != '\0' ) {
      // At end, specify end of file
      if( previous == '\ufffe' )
        text.appendString("<EOF>");
      else
        text.appendString(StringMisc.quoteChar(previous));
      text.appendString(" at ");
    }
    text.appendString(location.describe());
    text.appendChar2(':').appendInt(column);
                    
    return text.toString();
  }

  @Override
  public final SourceLocation getLocation() {
    return location;
  }
  
  /** Source of decoded characters. */
  protected CharDecoder source;
  
  public SourceLocation location;
  private final boolean foldCarriageReturn;
  
    /** Raw character (before \r\n folding) of last call to {@link #advance()}.  */
  private char lastRaw;

  /** Next character to be returned, or \ufffe at end of input. */
  protected char current;

  /** Current column, 1-based; -1 before the first character. */
  private int column = -1;

  private char previous = '\ufffe';

}
