/*
 * Resolves a host name to its addresses, throwing when the name is unknown.
 */
package prirono;

import java.net.UnknownHostException;

public interface HostResolver {

    public OctoAddress[] resolve(String name) throws UnknownHostException;

}
