/*
 * Converts between java.net socket addresses and EndPoint address-port pairs; fromSocketAddress
 * requires an InetSocketAddress, otherwise the cast throws ClassCastException.
 */
package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddresses
{
    public static EndPoint fromSocketAddress(final SocketAddress addr)
    {
        final InetSocketAddress a = (InetSocketAddress)addr;
        return new EndPoint(a.getAddress(), a.getPort());
    }

    public static SocketAddress toSocketAddress(final EndPoint endPoint)
    {
        return new InetSocketAddress(endPoint.getInetAddress(), endPoint.getPort());
    }
}
