package prirono;

import java.io.IOException;

/**
 * A stream channel that is bound to a local end point before use and closed after.
 */
public interface BaseStream {
    void setReuseAddress(boolean reuse) throws IOException;

    void bind(EndPoint local) throws IOException;

    void close() throws IOException;
}
