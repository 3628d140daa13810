/*
 * Returns the UDP send and receive buffer sizes read from a descriptor; an entry that is still -1
 * after reading takes a default chosen by mode.
 */
package prirono;

import prirono.util.ParseUtil;
import prirono.util.xml.XmlNodeView;

public final class SocketBufferSizes  {
	public static int[] forMode(int mode, XmlNodeView descriptor) {
		int[] buffers=new int[] {ParseUtil.getIntAttr(descriptor, "UdpSendBuffer",-1), ParseUtil.getIntAttr(descriptor, "UdpRecvBuffer",-1) };

		// Mode 1 defaults to 64 KiB for sending and 128 KiB for receiving, so setting only
		// UdpSendBuffer=32768 gives [32768, 131072]; other modes default both sizes to 5 MiB.
		if(mode==1) {
			if(buffers[0]==-1) buffers[0]=1024*64;
			if(buffers[1]==-1) buffers[1]=1024*128;
		} else {
			if(buffers[0]==-1) buffers[0]=1024*1024*5;
			if(buffers[1]==-1) buffers[1]=1024*1024*5;
		}
		return buffers;
	}
}
