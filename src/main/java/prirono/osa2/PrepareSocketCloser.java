/*
 * Close callback for the prepare socket. It only logs the socket's description and holds a
 * reference to the PrepareSocketTask that created it.
 */
package prirono.osa2;

import prirono.SocketHandler;

/**
 * PrepareSocketCloser handles close notification of the prepare socket.
 */
public class PrepareSocketCloser implements Runnable
	{
	final PrepareSocketTask owner;
	PrepareSocketCloser(final PrepareSocketTask owner, SocketHandler sock)
		{
		this.owner=owner;
		this.sock=sock;
		}

	private final prirono.SocketHandler sock;

	@Override
	public void run() 
		{
		OctoSystemBase.log("Prepare socket shut down. " + sock.describe(), 15, "josa2");		
		}
	}
