package prirono;

import java.io.IOException;

/**
 * A socket resource that is bound to a local end point and disposed of when no longer needed.
 */
public interface Disposable {
    void dispose();

    void setReuseAddress(boolean reuse) throws IOException;

    void bind(EndPoint local) throws IOException;

    void close() throws IOException;
}
