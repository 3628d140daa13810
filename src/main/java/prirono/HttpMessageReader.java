/*
 * Parses HTTP messages out of a WritableBuffer: readHeader looks for the blank line that ends the
 * header, parses it and picks a body mode, and readBody then transfers body bytes in that mode
 * until it returns -1. state holds the mode: 0 waits for a header, 1 transfers with no end, 2 and
 * 3 read chunked bodies through HttpChunkReader, and 4 reads a fixed length. readHeader returns
 * null while state is not 0, so a body must be fully read before the next header.
 */
package prirono;

import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public final class HttpMessageReader {

	private static final byte[] CRLF_CRLF = new byte[]{13,10,13,10};

	private final HttpChunkReader bodyReader;
	private HttpHeader currentHeader;
	private int state=0;
	private int bodyRead=0;
	private long bodyLength=-1;
	private int scanOffset=0;
	private final int maxHeaderSize;
	private final boolean isClient;
	private final WritableBuffer reader;

	public int readBody(OctoBuffer src, int max) throws CharDecodeException {
		if(max<0) Assertions.debugCheck(false,"prirono.http.HttpMessageReader.java(HttpMessageReader.java:145)");
		switch(state) {
		// Case 2 falls through to 3 on purpose; the first chunked read only marks the body as
		// started.
		case 2:
			state=3;
		case 3: {
			int q = bodyReader.read(src,max,currentHeader);
			if(q==-1) state=0;
			return q;
		}
		case 1: {
			int q = src.transferTo(reader,max);
			return q;
		}
		case 4: {
			// The end is reported on the call after the last byte: with bodyLength 10 and max 8,
			// calls return 8, then 2, then -1.
			if(bodyLength==bodyRead) {
				bodyRead=0;
				state=0;
				return -1;
			}
			int rem = (int)Math.min(bodyLength-bodyRead,max);
			int q = src.transferTo(reader,rem);
			bodyRead+=q;
			return q;
		}
		default: return 0;	
		}
	}

	private void initBodyLength(HttpHeader header,boolean knowSize) {
		bodyLength=header.getContentLength();
		// knowSize forces an empty body whatever the header says.
		if(knowSize) {
			bodyLength=0;
		} else if(bodyLength==-1) {
			if(isClient) {
				if(!header.isChunked()) bodyLength=0;
			} else {
				HttpResponseHeader rh = (HttpResponseHeader) header;
				int sc = rh.getStatusCode(); 
				// Responses with status 1xx, 204 or 304 carry no body when no length is given.
				if((sc>=100&&sc<200) || sc == 204 || sc == 304) bodyLength=0;
			}
		}
		if(bodyLength==0) return;		
		// Chunked encoding is checked first, so it wins over a Content-Length value.
		if(header.isChunked()) {
			state=2;
		} else {
			if(bodyLength>0) state=4;
			else state=1;
		}
	}

	public HttpMessageReader(WritableBuffer reader,boolean isClient, int maxHeaderSize) {
		this.isClient=isClient;
		this.reader = reader;
		this.maxHeaderSize=maxHeaderSize;
		bodyReader = new HttpChunkReader(reader);
	}

	public HttpHeader readHeader(boolean knowSize) throws CharDecodeException {
		if(state!=0) return null;
		int pos = reader.indexOf(CRLF_CRLF,scanOffset);
		if(pos>-1) {
			pos+=4;
			scanOffset=0;
			byte[] bytes = reader.readBytes(pos);
			if(isClient) {
				currentHeader=new HttpRequestHeader(bytes);
			} else {
				currentHeader=new HttpResponseHeader(bytes);
			}
			initBodyLength(currentHeader,knowSize);
			return currentHeader;
		} else {
			// The next search starts 4 bytes back so that a terminator split across reads is still
			// found; with maxHeaderSize 8192, 8200 unterminated bytes give scanOffset 8196 and
			// throw.
			scanOffset=Math.max(reader.getSize()-4,0);
			if(scanOffset>maxHeaderSize) throw new CharDecodeException("Header too large ("+scanOffset+" bytes)");
			return null;
		}
	}

	public int getState() {
		return state;
	}


}
