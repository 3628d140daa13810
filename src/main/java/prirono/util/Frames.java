/*
 * Builds a frame from a type byte 3, then a five-byte little-endian sequence number, then the
 * content; it also encodes an endpoint into a byte array.
 */
package prirono.util;

import prirono.EndPoint;

public final class Frames {

	public static Frame buildFrame(final byte[] content, long sequenceNo) {
		OctoBuffer bw=new OctoBuffer();
		bw.writeByte(3);
		// 5-byte little-endian sequence number
		bw.writeByte((byte) (sequenceNo>>>0l& 255l));
		// Only the low 40 bits survive; for example, 0x0102030405 is written as 05 04 03 02 01.
		bw.writeByte((byte) (sequenceNo>>>8l& 255l));
		bw.writeByte((byte) (sequenceNo>>>16l& 255l));
		bw.writeByte((byte) (sequenceNo>>>24l& 255l));
		bw.writeByte((byte) (sequenceNo>>>32l& 255l));
		bw.write(content);
		return new RawFrame(bw.toByteArray());
	}
	public static byte[] encodeHeader(final EndPoint ep) {
		// Sizes the buffer as 4 bytes for an IPv4 host and 18 otherwise, plus 2.
		int size=ep.getHost().isIpv4() ? 4 : 18;
		size+=2;
			
		final OctoBuffer bw=new OctoBuffer(size);
		ep.writeTo(bw, 0);
		return bw.detachBytes();
	}
	
}
