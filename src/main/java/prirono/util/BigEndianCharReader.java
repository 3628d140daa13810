package prirono.util;

/**
 * <p>A Reader-alike class that reads Unicode characters from a byte stream,
 * four big-endian bytes per character.
 * 
 */
public final class BigEndianCharReader extends AbstractCharReader
{
  public BigEndianCharReader(ByteInput in)
  {
    super(in);
  }

  @Override
  public char readChar() throws CharDecodeException
  { 
    if(pushedBack != 0) {
      char ret = pushedBack;
      pushedBack = 0;
      return ret;
    }
    return toChar((input.readUnsignedByte() << 24) + (readNextByte() << 16) + (readNextByte() << 8) + readNextByte()); 
  }
  
}; // end class.
