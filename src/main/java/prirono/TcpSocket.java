package prirono;

import java.io.IOException;
import java.net.SocketException;

public interface TcpSocket extends Disposable
{
    public void connect(EndPoint remote) throws IOException;

    public void setNoDelay(boolean noDelay) throws SocketException;

    @Override
    public void dispose();
    
    public void setBlocking(boolean xblock) throws IOException;

    public SelectionHandler register(AbstractCollectionSource snap);

    public EndPoint getLocalEndPoint();
}
