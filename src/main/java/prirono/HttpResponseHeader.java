/*
 * Parses and writes an HTTP status line made of protocol, numeric code and reason phrase. The byte
 * constructor reads the first line through readStartLine and splits it, turning read failures into
 * OctoException. A missing or empty phrase is filled from HttpMisc.statusText, and writeStartLine
 * emits the three parts separated by spaces and ended with CRLF.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import prirono.util.TextAppender;
import prirono.util.WrappedInputStream;

public final class HttpResponseHeader extends HttpHeader {
    private String protocol = "HTTP/1.0";
    private int statusCode = 500;
    private String reasonPhrase = "Internal Server Error";
    
    private void parseStatusLine(String statusline) throws OctoException {
        int spaceIdx = statusline.indexOf(32);
        if (spaceIdx < 0)
            throw new OctoException("The first http line is not valid: odd protocol: " + statusline);
        protocol = statusline.substring(0, spaceIdx).trim();
        String rest = statusline.substring(spaceIdx).trim();
        spaceIdx = rest.indexOf(32);
        if (spaceIdx < 0) {
	    // Only a bare three-character code is tolerated without a phrase: "HTTP/1.1 200" has a
	    // trimmed length of 8+1+3, so it is logged and accepted, while "HTTP/1.1 2000" throws.
	    if (statusline.trim().length() != protocol.length() + 1 + 3) {
                throw new OctoException("The first http line is not valid: Missing message in: " + statusline);
	    }
            Log2.log("Missing space before message in response http line: " + statusline, 15, "HttpResponse");
            // Pointing the index at the end makes the whole rest the code and leaves the phrase
            // below empty.
            spaceIdx = rest.length();
        }
        String codestring = rest.substring(0, spaceIdx).trim();
        try {
            statusCode = Integer.parseInt(codestring);
        } catch (NumberFormatException numberformatexception) {
            throw new OctoException("The first Http line is not valid: parse error at code number: " + statusline);
        }
        reasonPhrase = rest.substring(spaceIdx).trim();
        if (reasonPhrase.length() == 0)
            reasonPhrase = HttpMisc.statusText(statusCode);
    }
    
    public HttpResponseHeader(byte[] bs) throws OctoException {
        try {
            parseStatusLine(readStartLine(WrappedInputStream.wrap(new ByteArrayInputStream(bs))));
        } catch (IOException e) {
            throw new OctoException("Not a correct HttpResponseHeader: "
					 + e.getMessage());
        }
    }
    
    /**
     * Leaves out the protocol, e.g. "404 Not Found".
     */
    public String toStatusLine() {
        return statusCode + " " + reasonPhrase;
    }

    @Override
    protected void writeStartLine(TextAppender rd) {
        rd.append(protocol).appendChar(' ').append(statusCode).appendChar(' ').append(reasonPhrase).append("\r\n");
    }
    
    @Override
    public String getProtocol() {
        return protocol;
    }
    
    public int getStatusCode() {
        return statusCode;
    }
    
    public void setProtocol(String string) {
        protocol = string;
    }
}
