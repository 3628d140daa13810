/*
 * Holds an HTTP request line of method, path and protocol, defaulting to "GET / HTTP/1.0". The
 * byte constructor reads the first line through the inherited readStartLine and splits it, turning
 * read failures into OctoException. setUrl replaces only the path, and writeStartLine emits the
 * three parts separated by spaces and ended with CRLF.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import prirono.util.BufferedByteInputStream;
import prirono.util.TextAppender;
import prirono.util.WrappedInputStream;

public final class HttpRequestHeader extends HttpHeader {
    private String method = "GET";
    private String path = "/";
    private String protocol = "HTTP/1.0";

    private void parseRequestLine(String string) throws OctoException {
        String string_ = string.trim();
        // The method ends at the first space and the protocol starts at the last, so a path with
        // spaces survives: "GET /a b HTTP/1.1" gives the path "/a b".
        int i = string_.indexOf(32);
        if (i < 0) {
            throw new OctoException("The first http line is not valid: odd method: '" + string + "'");
        }
        method = string_.substring(0, i).trim().intern();
        string_ = string_.substring(i).trim();
        // Once the method is removed, "GET /" leaves only "/", which has no space and is rejected
        // as missing its protocol.
        i = string_.lastIndexOf(32);
        if (i < 0) {
            throw new OctoException("The first http line is not valid: Missing protocol: '" + string + "'");
        }
        path = string_.substring(0, i).trim();
        protocol = string_.substring(i).trim();
    }
    
    public HttpRequestHeader() {
    }
    
    public HttpRequestHeader(byte[] bs) throws OctoException {
        BufferedByteInputStream bufferedbytearrayinputstream
            = WrappedInputStream.wrap(new ByteArrayInputStream(bs));
        try {
            parseRequestLine(readStartLine(bufferedbytearrayinputstream));
        } catch (IOException e) {
            throw new OctoException("Not a correct HttpRequestHeader: "
					 + e.getMessage());
        }
    }

    
    public void setUrl(OctoURL octourl) {
        path = octourl.getUrlPath().getPathAndFragment();
    }
    
    @Override
    public String getProtocol() {
        return protocol;
    }
    
    @Override
    protected void writeStartLine(TextAppender rd) {
        rd.append(method).appendChar(' ').append(path).appendChar(' ').append(protocol).append("\r\n");
    }
}
