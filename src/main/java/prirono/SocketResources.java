/*
 * Holds the UDP buffer sizes chosen for a mode and a HandlerSet; close, under the instance lock,
 * marks it closed and closes the handlers.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public final class SocketResources implements Releasable {
	
	private int[] buffers;
	private boolean closed;
	private final HandlerSet handlers = new HandlerSet();
	
	public synchronized void close() {
		closed=true;
		handlers.close();
	}
	public SocketResources(XmlNodeView view, int mode) {
		buffers = SocketBufferSizes.forMode(mode,view);
	}
	
}
