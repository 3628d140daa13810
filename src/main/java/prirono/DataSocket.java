/*
 * A TCP socket that can open a DataStream, possibly throwing IOException.
 */
package prirono;

import java.io.IOException;

public interface DataSocket extends TcpSocket
{
    public DataStream openStream() throws IOException; 
}
