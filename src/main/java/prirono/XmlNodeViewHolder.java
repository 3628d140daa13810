/*
 * A ConnectionProvider that only describes itself with a fixed XmlNodeView. Every createConnection
 * returns ClosedResult.CLOSED, so it never yields an open connection.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public final class XmlNodeViewHolder implements ConnectionProvider {

    public XmlNodeViewHolder(XmlNodeView view) {
        this.view = view;
    }

    @Override
    public XmlNodeView describe() {
        return view;
    }

    @Override
    public ExtendedSink createConnection(Stallable caller, SystemContext cascade) {
        return ClosedResult.CLOSED;
    }

    private final XmlNodeView view;
}
