package prirono;

import java.io.IOException;
import java.net.SocketException;

public interface TcpSocket extends Disposable
{
    public boolean connect(EndPoint remote) throws IOException;

    public void setNoDelay(boolean noDelay) throws SocketException;

    @Override
    public void dispose();
    
    public void setBlocking(boolean xblock) throws IOException;

    public SelectionHandler register(AbstractCollectionSource snap);

    public EndPoint getLocalEndPoint();

    /** Closes the socket; the reason is for the log. */
    public void close(Object reason);

    /** Runs the task once the connection is established. */
    public void onConnect(Runnable task);
}
