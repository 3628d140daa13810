/*
 * Callback taking an OctoBuffer of results together with a SocketHandler.
 */
package prirono;

import prirono.util.OctoBuffer;

public interface Handler3 {

    public void handle(OctoBuffer results, SocketHandler outerSocketHandler);
}
