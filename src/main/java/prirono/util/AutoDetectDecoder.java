package prirono.util;

/**
 * Autodetecting decoder.  
 * <p>At startup, detects the correct encoding and returns the first text-char through readChar().
 *
 */
public class AutoDetectDecoder extends StreamCharDecoder {
	/** Detection state:
	 *  <tt> 0</tt>: Start state, nothing has been read yet
	 *  <tt> 1</tt>: Only 7-bit characters seen so far
	 *  <tt> 3</tt>: UTF-16 expected
	 *  <tt> 4</tt>: UTF-32 expected
	 */
	byte state;
	
	private CharDecoder decoder;
	
	public AutoDetectDecoder(final ByteInput input) {
	  super(input);
	  this.state=0;
  }

	protected AutoDetectDecoder(AutoDetectDecoder options) {
	  super(options.input);
	  this.state = options.state;
	  this.decoder = options.decoder;
  }

	@Override
	public final char readChar() throws CharDecodeException {
		if(decoder!=null) {
			onDelegate(decoder);
			return decoder.readChar();
		}
			
		final int first = input.readByte();
		
		switch(state) {
		case 0:
			if(first==0) {
				final int second=nextByte();
				if(second==0) { // 00 00 
					final char ch0=(char)((nextByte()<<8) + nextByte());
					// UTF-32BE or UCS-4BE
					return decodeWith(ch0,new BigEndianCharReader(input));
				} else { // 00 xx
					// UTF-16BE
					return decodeWith((char)second, new Utf16BeDecoder(input));
				}
			} else if(first<128) { // 7-bit ASCII character (excluding NUL)
				state=1;
				return (char)first;
			} else if(first==0xfe) { // (0xfe 0xff) UTF-16BE
				if(nextByte()!=0xff)
					throw new CharDecodeException("Unrecognized byte-order mark");
				return decodeWith('\uFEFF', new Utf16BeDecoder(input));
			} else if(first==0xff) { // (0xff 0xfe) UTF-16LE or UTF-32LE
				if(nextByte()!=0xfe)
					throw new CharDecodeException("Unrecognized byte-order mark");
				return readUtf16LeBom();
			} else { // Some 8-bit character > 127
				Utf8Reader utf8=new Utf8Reader(input, false);
				return decodeWith(utf8.decodeMultibyte(first), utf8);
			}
		case 1:
			if(first==0) // UTF-16LE or UTF-32LE
				return readUtf16LeBom();
			else {
				final Utf8Reader utf8=new Utf8Reader(input, true);
				switchTo(utf8);
				if(first<128)
					return (char)first;
				else
					return utf8.decodeMultibyte(first);
			}
		case 3:
			if(first==0) { // UTF-16BE
				return decodeWith((char)nextByte(), new Utf16BeDecoder(input));
			} else {// UTF-16LE seems to be OK so far...
				final int code=first | (nextByte()<<8);
				if(code<256 || code==0xfeff) {
					return decodeWith((char)code,new Utf16LeDecoder(input));
				} else if(code==0xfffe) { // encountered BOM for BE char stream
					return decodeWith('\uFEFF', new Utf16BeDecoder(input));
				} else {
					throw new CharDecodeException("Cannot detect UTF-16 byte order");
				}
			}
		case 4:
			{
			int code=first | (nextByte()<<8);
			if(code==0) {
				final char ch = (char)((nextByte()<<8) | nextByte());
				return decodeWith(ch, new BigEndianCharReader(input));
			} else if(nextByte()==0 && nextByte()==0)
				return decodeWith((char)code, new LittleEndianCharReader(input));
			else
				throw new CharDecodeException("Cannot detect UTF-32 byte order");
			}
		default:
			throw new RuntimeException ("Stange autodetector state "+state);
		}
	}

	private char decodeWith(char ch, CharDecoder delegate) throws CharDecodeException {
		switchTo(delegate);
		if(ch=='\uFEFF')
			return delegate.readChar();
		return ch;
	}

	@Override
	public final CharDecoder fallback(final String reason)
			throws java.io.UnsupportedEncodingException {
		final CharDecoder delegate2;
		if(decoder!=null) {
			delegate2=decoder.fallback(reason);
			return switchTo(delegate2);
		}
		delegate2=forEncoding(reason,input);
		if(delegate2 instanceof AutoDetectDecoder) {
			if(state==0) {
				this.state=((AutoDetectDecoder)delegate2).state;
				return this;
			}
			else
				return null;
		} else if(delegate2!=null)
			return switchTo(delegate2);
		else
			return null;
	}

	private char readUtf16LeBom() throws CharDecodeException {
		final Utf16LeDecoder utf16=new Utf16LeDecoder(input);
		final char codeUnit=utf16.readChar();
		if(codeUnit!=0) {
			switchTo(utf16);
			return codeUnit;
		} else {
			return decodeWith('\uFEFF', new LittleEndianCharReader(input));
		}
	}
	
	@Override
	final
	CharDecoder switchTo(CharDecoder newDecoder) {
		if(newDecoder!=null) {
			this.decoder=super.switchTo(newDecoder);
			onDelegate(decoder);
		}
		return decoder;
	}

	/**
	 * This method is called when the delegate decoder is found, before actual decoding is performed by the delegate.
	 */
	protected void onDelegate(CharDecoder decoder) {
		
	}

	AutoDetectDecoder(final byte initialState, final ByteInput input) {
	  super(input);
	  this.state=initialState;
	}

	@Override
    public final boolean isSupported() {
		return (decoder == null) || decoder.isSupported();
    }

}
