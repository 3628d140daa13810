/*
 * Formats two kinds of log events as text: flag events as decoded key=value pairs and disconnect
 * events as one space-separated line.
 */
package prirono;

import prirono.util.ByteArray;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;

public final class MessageFormatter extends LogFormatter2 implements LogFormat {
    @Override
    public void formatFlag(CharBuffer buffer, FlagEvent event) {
        try {
            final ByteArray data = new ByteArray(event.data);
            // Decoding happens before anything is appended, so a CharDecodeException leaves only
            // "<format error>". Pairs {a,1},{b,2} print as "a=1, b=2"; no pairs print nothing.
            final String[][] pairs = PairCodec.decode(data).pairs(0);
            for(int index = 0; index < pairs.length; ++index) {
                if (index != 0) {
                    buffer.appendLiteral(", ");
                }

                buffer.appendLiteral(pairs[index][0]).appendChar('=').appendLiteral(pairs[index][1]);
            }
        } catch(CharDecodeException ex) {
            buffer.appendLiteral("<format error>");
        }
    }
    @Override public void formatCounter(CharBuffer buffer, DisconnectEvent event) {
        final DisconnectEvent counter = event;
        // Produces "Disconnect <peer> <direction> <reason> <detail>" with one space between
        // fields.
        buffer.appendLiteral("Disconnect ");
        buffer.appendText(counter.peer());
        buffer.appendChar2(' ');
        buffer.appendLiteral(counter.direction);
        buffer.appendChar2(' ');
        buffer.appendLiteral(counter.reason);
        buffer.appendChar2(' ');
        buffer.appendLiteral(counter.detail);
    }
}
