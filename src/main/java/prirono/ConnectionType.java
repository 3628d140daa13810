package prirono;

import prirono.proxy.ProxyAuth;
import prirono.util.CharBuffer;

/**
 * The connection options representation.
 */
public final class ConnectionType
{
    public static final ConnectionType DIRECT = new ConnectionType(null);

    /**
     * Construct a connection type with the given children.
     */
    ConnectionType(ConnectionType[] children)
    {
        this.pureTcp = true;
        this.http10 = true;
        this.http11 = true;
        this.immediate = true;
        this.proxyTunnel = false;
        this.httpProxy = false;
        this.auth = null;
        this.proxy = null;
        this.local = null;
        this.children = children;
    }

    /**
     * True if plain TCP connections may be used.
     */
    final public boolean pureTcp,
    /**
     * True if HTTP 1.0 may be used.
     */
      http10,
    /**
     * True if HTTP 1.1 may be used.
     */
      http11;

    /**
     * True if the connection should be attempted immediately. If false, make the connection after a delay.
     */
    final public boolean immediate;

    /**
     * True if a proxy tunnel should be used.
     */
    final public boolean proxyTunnel;

    /**
     * True if an HTTP proxy should be used.
     */
    final public boolean httpProxy;

    /**
     * The proxy authentication or null.
     */
    final public ProxyAuth auth;

    /**
     * The proxy used by the proxy flags, or null.
     */
    final public EndPoint proxy;

    /**
     * Set to the specific local address to use for the connection. Set to null to allow an
     * arbitrary local address.
     */
    final public TcpAddress local;

    /**
     * Either null or an array of connection types below this one.
     */
    final ConnectionType[] children;

    @Override public String toString()
    {
        if (this==DIRECT) //$NB 2 Fast path.
            return "direct";

        CharBuffer result = new CharBuffer();
        if (children!=null)
        {
            for (ConnectionType child : children)
                result.appendChar2(result.isEmpty() ? '[' : ',')
                  .append(child);
            return result.appendChar2(']').toString();
        }
        
        if (pureTcp)
            result.appendString("/pureTcp");
        if (http10)
            result.appendString("/http10");
        if (http11)
            result.appendString("/http11");
        if (!immediate)
            result.appendString("/delay");
        if (auth!=null)
            result.appendString("/auth");
        if (proxyTunnel)
            result.appendString("/proxytunnel:"+proxy);
        if (httpProxy)
            result.appendString("/httpproxy:"+proxy);
        if (local!=null)
            result.appendString("/local:"+local);
        if (result.size()==0)
            return "noconnection";
            
        return result.toString().substring(1);
    }
}
