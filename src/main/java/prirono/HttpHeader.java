package prirono;

import java.io.EOFException;
import java.io.IOException;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;

/**
 * Header lines and pragmas of an http-like message, with an optional body.
 */
public abstract class HttpHeader {

    /**
     * Keys are HeaderName objects and values are Strings; repeated fields are merged into one
     * value by addHeader.
     */
    protected final HashMap headers = new HashMap(7);
    protected final HashMap pragmas = new HashMap(7);
    protected prirono.util.ByteView body = null;

    public abstract String getProtocol();

    protected abstract void writeStartLine(prirono.util.TextAppender target);

    @Override
    public final String toString() {
        prirono.util.CharBuffer text = new prirono.util.CharBuffer(pragmas.size() * 20 + 120 + headers.size() * 30);
        writeHeaders(text);
        if (getBodyLength() > 0) text.appendString("+ Data: " + getBodyLength() + " bytes.");
        return text.toString();
    }

    public final String getHeader(HeaderName what) {
        if (what.matches(HeaderName.PRAGMA)) return pragmasToString();
        return (String) headers.get(what);
    }

    public final long getContentLength() {
        String s = getHeader(HeaderName.CONTENT_LENGTH);
        // Without the header, RTSP messages count as having an empty body (0), and others as
        // having an unknown length (-1).
        if (s == null) return (getProtocol() != null && getProtocol().startsWith("RTSP/")) ? 0 : -1;
        try {
            return prirono.util.ParseUtil.parseLong(s);
        } catch (prirono.util.CharDecodeException e) {
            // A list of values is accepted when its values agree, with zeros ignored: "0,12" gives
            // 12 and "12,0" gives 12, but "12,13" is logged and gives -1.
            if (s.indexOf(',') >= 0) {
                String[] cll = prirono.util.StringMisc.splitString(s, ',', false);
                if (cll.length > 0) {
                    try {
                        long len = prirono.util.ParseUtil.parseLong(cll[0]);
                        for (int v = 1; v < cll.length; v++) {
                            long suv = prirono.util.ParseUtil.parseLong(cll[v]);
                            if (len != suv && suv != 0) {
                                if (len != 0) {
                                    Log2.log("Content-Length not valid: '" + s + "'. Multple different values\n" + this, 5,
                                            "HttpHeader");
                                    return -1;
                                } else {
                                    len = suv;
                                }
                            }
                        }
                        Log2.log("Content-Length not valid: '" + s + "'. Returns the value before ','\n" + this, 12,
                                "HttpHeader");
                        return len;
                    } catch (prirono.util.CharDecodeException e2) {
                        // A non-numeric element falls through to the general failure log and -1.
                        e = e2;
                    }
                }
            }
            Log2.log(e, "Content-Length not valid: '" + s + "'. Returns -1.\n" + this, 5, "HttpHeader");
            return -1;
        }
    }

    public final void setContentLength(long s) {
        // A negative length means unknown, so the header is removed instead of storing a negative
        // number.
        if (s < 0) removeHeader(HeaderName.CONTENT_LENGTH);
        else putHeader(HeaderName.CONTENT_LENGTH, String.valueOf(s));
    }

    public final boolean isChunked() {
        String te = getHeader(HeaderName.TRANSFER_ENCODING);
        // Only the exact value chunked, in any letter case, counts; a list such as gzip, chunked
        // is not recognized here.
        return te != null && te.equalsIgnoreCase("chunked");
    }

    public final prirono.util.OctoBuffer toBuffer() {
        // Sized for the headers plus the whole body, which writeTo appends.
        prirono.util.OctoBuffer s = new prirono.util.OctoBuffer(this.pragmas.size() * 20 + 120 + headers.size() * 30 + getBodyLength());
        writeTo(s);
        return s;
    }

    public final byte[] toBytes() {
        return toBuffer().toByteArray();
    }

    public final void writeTo(prirono.util.OctoBuffer w) {
        w.ensureCapacity(this.pragmas.size() * 20 + 120 + headers.size() * 30 + getBodyLength());
        // Header text goes through the UTF-8 sink, while the body bytes are appended to the buffer
        // directly.
        prirono.util.Utf8Sink bb = new prirono.util.Utf8Sink(w);
        writeHeaders(bb);

        if (this.body == null || this.body.isEmpty()) return;

        // A chunked body is written as a single chunk: its size in hex (a 300-byte body gives
        // 12c), the bytes, then the zero-size last chunk and an empty trailer.
        if (isChunked()) {
            w.writeString(Integer.toHexString(this.body.size()));
            w.writeNewline();
            w.append(this.body);
            w.writeNewline();
            w.writeString("0");
            w.writeNewline();
            w.writeNewline();
        } else {
            w.append(this.body);
        }
    }

    public final String takePragmas() {
        String ret = pragmasToString();
        this.pragmas.clear();
        return ret;
    }

    public final void setTrailer(String trlr) {
        // Trailer replaces any earlier value instead of being merged.
        headers.put(HeaderName.TRAILER, trlr.trim());
    }

    public final void putHeader(HeaderName hn, String dat) {
        // Null values are rejected by a debug check.
        if (dat == null) Assertions.debugCheck(false, "prirono.http.HttpHeader.java(HttpHeader.java:361)");
        if (HeaderName.PRAGMA.matches(hn)) {
            // This method puts, not appends to a pragma
            parseMultiValue(dat);
        } else {
            // The value is trimmed and replaces any earlier value for the same name.
            headers.put(hn, dat.trim());
        }
    }

    public final String removeHeader(HeaderName hn) {
        if (hn.matches(HeaderName.PRAGMA)) {
            return takePragmas();
        }
        return (String) headers.remove(hn);
    }

    public final void addHeader(HeaderName hn, String dat) {
        if (HeaderName.PRAGMA.matches(hn)) {
            parseMultiValue(dat);
        } else if (HeaderName.TRAILER.matches(hn)) {
            setTrailer(dat);
        } else {
            // Repeated fields are joined: Cookie with "; ", Set-Cookie with ";," and all others
            // with ",", so adding Accept b after Accept a gives a,b.
            String cur = (String) headers.get(hn);
            if (cur == null) {
                headers.put(hn, dat.trim());
            } else if (HeaderName.COOKIE.matches(hn)) {
                headers.put(hn, cur + "; " + dat.trim());
            } else if (HeaderName.SET_COOKIE.matches(hn)) {
                headers.put(hn, cur + ";," + dat.trim());
            } else {
                headers.put(hn, cur + "," + dat.trim());
            }
        }
    }

    public final void setPragma(String pragma, String value) {
        // Both arguments must be non-null; keys and values are stored trimmed, so a repeated key
        // overwrites the earlier value.
        if (pragma == null || value == null) Assertions.checkAssertion(false, "SetPragmaOption got nullpointer arguments.");
        pragmas.put(pragma.trim(), value.trim());
    }

    public final void addPragma(String k) {
        pragmas.put(k.trim(), null);
    }

    public final int getBodyLength() {
        return this.body == null ? 0 : this.body.size();
    }

    public final String getContentType() {
        return getHeader(HeaderName.CONTENT_TYPE);
    }

    public final String pragmasToString() {
        prirono.util.CharBuffer f = new prirono.util.CharBuffer(pragmas.size() * 15);
        IMapIterator i = this.pragmas.mapIterator();
        while (i.hasNext()) {
            String h = (String) i.next();
            String s = (String) i.value();
            // Produces text such as a=1, no-cache.
            if (s != null) f.appendString(h).appendChar('=').appendString(s);
            else f.appendString(h);
            if (i.hasNext()) f.appendString(", ");
        }
        return f.toString();
    }

    private void readHeaderLines(prirono.util.BufferedByteInputStream in, prirono.util.CharBuffer line_, int lineno) throws prirono.OctoException,
    IOException {
        // The first line read here is the first header line; the caller has already consumed any
        // start line.
        String line = readLine(in, line_);
        boolean sawError = false;

        // A line of two chars or fewer, meaning the bare CRLF or LF that ends the block, stops the
        // loop; i counts lines only for log messages and the line limit.
        for (int i = lineno; line.length() > 2; i++) {
            String naline;
            for (;;) {
                // Each line is read one ahead to detect continuation lines that start with a space
                // or tab; readLine always returns at least the newline, so charAt(0) has a char to
                // read.
                naline = readLine(in, line_);
                if (naline.charAt(0) != ' ' && naline.charAt(0) != '\t') break;
                // Continuation line
                line = line.trim() + " " + naline.trim();
            }

            // The name is everything before the first colon, so colons inside the value are kept.
            int i2 = line.indexOf(':');
            if (i2 < 0) {
                Log2.log("Dropping strange http line " + i + ": " + line, 12, "HttpHeader");
                sawError = true;
            } else {
                String name = line.substring(0, i2).trim();
                addHeader(HeaderName.forName(name), line.substring(i2 + 1).trim());
            }
            // Once the line counter passes 128, parsing aborts with an exception.
            if (i > 128) throw new OctoException("Too many lines in the http header.");
            // naline was already read, so it becomes the next line to process; when it is the
            // blank line, the loop ends.
            line = naline;
        }

        if (sawError) Log2.log("An error was seen; the modified http header (Note: The first line is a default value):\n" + this, 12,
                "HttpHeader");
    }

    public final void parseMultiValue(String s_) {
        for (int i = 0; i < s_.length();) {
            int end = s_.indexOf(',', i);
            if (end < 0) end = s_.length();
            int mid = s_.indexOf('=', i);

            if (mid < 0 || end < mid) {
                String value = s_.substring(i, end);
                i = end + 1;
                addPragma(value);
            } else {
                int quote = s_.indexOf('\"', mid);
                if (quote >= 0 && quote < end) {
                    // It was a quoted value; the element ends at the first ',' after the closing quote
                    end = s_.indexOf('\"', quote + 1);
                    if (end >= 0) {
                        end = s_.indexOf(',', end + 1);
                        if (end < 0) end = s_.length();
                    } else {
                        end = s_.length();
                    }
                }
                String value = s_.substring(mid + 1, end);
                String pragma = s_.substring(i, mid);
                i = end + 1;
                setPragma(pragma, value);
            }
        }
    }

    public final void writeHeaders(prirono.util.TextAppender w) {
        writeStartLine(w);
        IMapIterator i = headers.mapIterator();
        while (i.hasNext()) {
            HeaderName key = (HeaderName) i.next();
            // Content-Length is not copied as stored but rebuilt by contentLengthLine, which may
            // also drop it.
            if (HeaderName.CONTENT_LENGTH.matches(key)) {
                w.appendString(contentLengthLine());
                continue;
            }
            String s = (String) i.value();
            w.appendString(key.name).appendString(": ").appendString(s).appendString("\r\n");
        }

        IMapIterator ii = pragmas.mapIterator();
        while (ii.hasNext()) {
            String h = (String) ii.next();
            String s = (String) ii.value();
            if (s != null) w.appendString("Pragma: ").appendString(h).appendChar('=').appendString(s).appendString("\r\n");
            else w.appendString("Pragma: ").appendString(h).appendString("\r\n");
        }
        // The empty line ends the header block.
        w.appendString("\r\n");
    }

    public final void parseTrailers(prirono.util.WritableBuffer wb) {
        prirono.util.CharBuffer line = new prirono.util.CharBuffer(64);
        try {
            // Trailers have no start line, so numbering starts at 1; lines parsed before an error
            // stay added.
            readHeaderLines(wb.getInputStream(), line, 1);
        } catch (OctoException | IOException e) {
            // Errors are only logged and never reach the caller.
            Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
        }
    }

    protected final String readStartLine(prirono.util.BufferedByteInputStream in) throws prirono.OctoException, EOFException, IOException {
        final prirono.util.CharBuffer line = new prirono.util.CharBuffer(64);
        String s;
        // The returned start line keeps its line ending.
        for (;;) {
            s = readLine(in, line);
            // Blank lines before the start line are skipped
            if (s.trim().length() != 0) break;
        }
        readHeaderLines(in, line, 2);
        return s;
    }

    protected static String readLine(prirono.util.BufferedByteInputStream bi, prirono.util.CharBuffer line) throws prirono.OctoException, IOException {
        line.clear();
        for (;;) {
            // Each byte is cast to one char, so multi-byte UTF-8 sequences are not decoded.
            int c = bi.read();
            if (c < 0) {
                if (line.size() == 0) {
                    Log2.log("Stream closed before reading any bytes of http header", 12, "HttpHeader");
                } else {
                    Log2.log("Reading next http line failed after " + line.size() + " bytes: [\n" + line.toString() + "]", 138,
                            "HttpHeader");
                }
                // EOF before a newline is an error even when some bytes were read; the partial
                // line travels with the exception.
                throw new prirono.OctoException("EOF reached: not a full http line.", line);
            }
            line.appendChar2((char) c);
            if (c == '\n') return line.toString();
            // The limit applies only to lines that have no newline yet: an 8193rd char throws
            // unless it is the newline.
            if (line.size() > 8192) {
                throw new prirono.OctoException("Http line is longer than allowed (8192 bytes): " + line.toString());
            }
        }
    }

    protected final String contentLengthLine() {
        // Chunked messages never carry Content-Length.
        if (isChunked()) return "";
        String ctln = getHeader(HeaderName.CONTENT_LENGTH);
        if (ctln == null && this.body == null) return "";
        if (ctln == null) {
            // With no stored header, the body size is used, so an empty non-null body still gets
            // Content-Length: 0.
            ctln = String.valueOf(this.body.size());
        } else {
            long len = -1;
            try {
                // A parse failure leaves len at -1, so the line is dropped just as for a negative
                // value.
                len = Long.parseLong(ctln);
            } catch (NumberFormatException e) {
                Log2.log("Content-Length could not parse '" + ctln + "', setting it to " + len, 12, "HttpHeader");
            }
            if (len < 0) {
                Log2.log("Content-Length is < 0, setting it to nothing.", 15, "HttpHeader");
                return "";
            }
        }
        return "Content-Length: " + ctln + "\r\n";
    }

    protected HttpHeader() {}

}
