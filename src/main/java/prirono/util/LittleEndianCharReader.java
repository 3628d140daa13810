package prirono.util;

/**
 * A Reader-alike class that reads Unicode characters from a byte stream,
 * four little-endian bytes per character.
 * 
 */
public final class LittleEndianCharReader extends AbstractCharReader
{
  public LittleEndianCharReader(ByteInput in)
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
    int b0 = input.readUnsignedByte();
    int b1 = readNextByte();
    int b2 = readNextByte();
    int b3 = readNextByte();
    return toChar((b3 << 24) + (b2 << 16) + (b1 << 8) + b0); 
  }
  
}; // end class.
