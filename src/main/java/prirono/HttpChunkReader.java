/*
 * Decodes an HTTP chunked body step by step from a shared input buffer. read drives a state
 * machine: state 0 reads a hex size line, state 1 copies chunk data into the caller's buffer and
 * checks the closing CRLF, and state 2 consumes the trailer after a zero-size chunk. When a
 * delimiter has not arrived yet, scanOffset records where the next search resumes, so partial
 * input is retried once more bytes are buffered.
 */
package prirono;

import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public final class HttpChunkReader
{
    private static final byte[] crlfTerminator = new byte[] { 13, 10, 13, 10 };
    private static final byte[] crlf = new byte[] { 13, 10 };
    
    private int state = 0;
    private int chunkRemaining = 0;
    private boolean skipLf = false;
    private int scanOffset = 0 ;
    private WritableBuffer input;

    public HttpChunkReader(WritableBuffer input)
    {
        this.input = input;
    }

   private boolean readTrailer(HttpHeader endpoint) throws CharDecodeException
   {
       if (this.state != 2) Assertions.debugCheck(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:89)");
       // an empty trailer is just a CRLF
       if (!skipLf && input.size() > 1) {
           if (input.byteAt(0) == 13 && input.byteAt(1) == 10) {
               input.skip(2L);
               skipLf = false;
               state = 0;
               return true;
           } else {
               skipLf = true;
           }
       }
       // By this point skipLf is set whenever the first two bytes were checked and were not CRLF,
       // so later calls skip that check and only search for CRLFCRLF.
       int pos = input.indexOf(crlfTerminator, scanOffset);
       if (pos > -1) {
           pos += 4;
           byte[] trailers = input.take(pos);
           scanOffset = 0;
           skipLf = false;
           state = 0;
           endpoint.parseTrailers((WritableBuffer) new OctoBuffer(trailers));
           return true;
       } else {
           // overlap search by 4, because a CRLFCRLF might span over two reads
           scanOffset = input.size() - 4;
           return false;
       }
   }

    /**
     * Returns the payload bytes copied in this call, or -1 once the trailer has been consumed.
     * Example: input "5\r\nhello\r\n0\r\n\r\n" with room for 100 copies 5 bytes, reaches state 2
     * and returns 5; the next call finds the empty trailer and returns -1.
     */
    public int read(OctoBuffer buf, int maxPayloadSize, HttpHeader endpoint)
        throws CharDecodeException
    {
        int total = 0, chunkLength;
        boolean keepReading = !input.isEmpty();
        if (maxPayloadSize < 0) Assertions.debugCheck(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:57)");
        while (keepReading)
        {
            // how much did we just read?
            chunkLength = 0;
            switch (state)
            {
            case 0:
                keepReading = readChunkSize();
                break;
            case 1:
                chunkLength = readChunkData(buf, maxPayloadSize - total);
                total += chunkLength;
                // stop when nothing was read and the chunk is not finished
                keepReading = chunkLength > 0 || state != 1;
                break;
            case 2:
                // Bytes already copied are returned first, so -1 is never folded into a data
                // count.
                if (total != 0) return total;
                return readTrailer(endpoint) ? -1 : total;
            }
            keepReading = keepReading && !input.isEmpty();
        }
        
        return total;
    }

    private boolean readChunkSize() throws CharDecodeException
    {
        if (this.state != 0) Assertions.debugCheck(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:155)");
        int pos = input.indexOf(crlf, scanOffset);
        if (pos > -1) {
            scanOffset = 0;
            chunkRemaining = parseChunkSize(input, pos);
            input.skip(2L); // skip CRLF after size
            if (chunkRemaining == 0) {
                // last chunk has been read
                chunkRemaining = 256;
                state = 2;
            } else {
                state = 1;
            }
            return true;
        } else {
            scanOffset = input.size() - 2; // overlap search by 2, because a CRLF might span over two reads
            // With more than ten bytes buffered and no CRLF, a ';' must appear within the first
            // nine bytes. For example, eleven hex digits with no ';' throw instead of waiting for
            // more input.
            if (scanOffset > 8) {
                // chunk extensions may follow the size, only the size itself is limited
                pos = input.indexOf(new byte[] { 59 }, 0);
                if (pos < 0 || pos > 8) {
                    throw new CharDecodeException("Could not parse chunk size." );
                }
            }
            // might just not be done reading, yet
            return false;
        }
    }

    private int readChunkData(OctoBuffer buf, int maxPayloadSize) throws CharDecodeException
    {
        if (this.state != 1) Assertions.debugCheck(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:128)");
        if (maxPayloadSize < 0) Assertions.debugCheck(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:129)");
        int chunkLength;
        int toRead = Math.min(this.chunkRemaining, maxPayloadSize);
        if (toRead > 0) {
            chunkLength = buf.transferTo(input, toRead);
            chunkRemaining -= chunkLength;
        } else {
            chunkLength = 0;
        }
        // Both CRLF bytes must be buffered. With fewer, state stays 1 with nothing remaining, the
        // next call copies zero bytes, and read stops until more input arrives.
        if (chunkRemaining == 0 && input.size() > 1) {
            if (input.readByte() != 13 || input.readByte() != 10) {
                throw new CharDecodeException("Chunk not terminated by CRLF");
            }
            state = 0;
            return chunkLength;
        }
        return chunkLength;
    }

    // size is a hexadecimal string
    private int parseChunkSize(WritableBuffer buf, int crlfPos)
        throws CharDecodeException
    {
        String sizeExt = buf.readString(crlfPos);
        try {
            int i = sizeExt.indexOf(';');
            String sizeStr;
            // A ';' at index 0 leaves the whole text to parse, which fails and is reported as a
            // parse error.
            if (i > 0) {
                // skip any chunk extensions
                sizeStr = sizeExt.substring(0, i);
            } else {
                sizeStr = sizeExt;
            }
            int size = Integer.parseInt(sizeStr.trim(), 16);
            // parseInt with radix 16 accepts a sign, so "-5" yields -5 and is rejected here.
            // "1a;ext" yields 26. Values above Integer.MAX_VALUE, such as "80000000", fail inside
            // parseInt.
            if (size < 0) {
                throw new CharDecodeException("Chunk size cannot be negative: " + sizeExt);
            }
            return size;
        } catch (NumberFormatException e) {
            throw new CharDecodeException("Error parsing chunk size: " + sizeExt);
        }
    }
}
