package prirono;

import java.io.IOException;

/**
 * A listening server channel: bound to a local end point, it accepts
 * connected stream channels.
 */
public interface ServerChannel {
    /** Accepts a waiting connection; returns null if none is waiting. */
    DataStream accept() throws IOException;

    EndPoint getLocalAddress();

    void setReuseAddress2(boolean reuse);

    void bind2(EndPoint local) throws IOException;

    void close();
}
