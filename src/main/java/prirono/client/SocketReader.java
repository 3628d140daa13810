/*
 * Read callback of a SocketSession that turns socket bytes into XML nodes. Each call appends what
 * the socket has to the session's inbound buffer, splits it into zero-terminated strings, parses
 * each one and hands the node to the session's sink. End of stream or bad input shuts the session
 * down with an error code.
 */
package prirono.client;

import prirono.Log2;
import prirono.ReadCallback;
import prirono.util.BufferException;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

class SocketReader implements ReadCallback {

    // into inbound buffer
    @Override
    public void readAvailable() {
        int sz = session.socketHandle.write(SocketSession.getInbound(session));
        // A result of -1 means the peer closed the stream; 0 means nothing new arrived, so the
        // loop is skipped.
        if (sz == -1) {
            Log2.log("Got eof when reading from socket", 15, SocketSession.getLogPrefix(session));
            SocketSession.closeWithCode(session, 40103);
            return;
        }
        if (sz == 0)
            return;

        while (!SocketSession.getInbound(session).isEmpty()) {
            // read one string at a time
            String s;
            try {
                s = SocketSession.getInbound(session).readZeroString();
            } catch (BufferException e) {
                // Wait for the rest
                final int M = 1 << 20;
                if (SocketSession.getInbound(session).getSize() > M) { // max xml node size exceeded
                    Log2.log("Xml document too large: " + SocketSession.getInbound(session).getSize(), 10, SocketSession.getLogPrefix(session));
                    SocketSession.closeWithCode(session, 40099);
                    return;
                }
                break;
            }
            // parse it
            XmlNode xn;
            try {
                xn = XmlParser.parseString(s);
            } catch (CharDecodeException e) {
                // Fail session on syntax error
                Log2.log("When parsing " + s + " from socket: " + e, 15, SocketSession.getLogPrefix(session));
                // A string that does not parse closes the session, and the loop stops so no later
                // strings are handled.
                SocketSession.closeWithCode(session, 40099);
                break;
            }
            if (session.shouldLogWrite(s, xn))
                Log2.log("We received on socket:\n" + s, 15, SocketSession.getLogPrefix(session));
            // pass it on
            SocketSession.getSink(session).handleNode(xn);
        }
    }

    SocketReader(SocketSession s) {
        session =s;
    }

    final SocketSession session;
}
