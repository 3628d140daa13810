/*
 * Computes a keyed hash over an inner ReusableHasher: the constructor derives inner and outer pads
 * from the key and starts the inner hash with the inner pad, and updates pass straight to the
 * inner hasher. digest finishes the inner hash, runs the outer pad and that result through the
 * same hasher, writes the final value and feeds the inner pad again so the next message can follow
 * at once.
 */
package prirono;

import prirono.util.BufferException;
import prirono.util.OctoBuffer;
import prirono.util.ReadableBytes;

public final class HmacDigest extends ReusableHasher {

	private final ReusableHasher inner;
	private final byte[] keyPad;
	private final int blockSize;
	
	@Override
	public int digest(byte[] buf, int off) {
		finishOuterHash();		
		// Runs after finishOuterHash, so the hasher now holds the outer pad plus the inner digest
		// and this call yields the final value.
		int digestBytes = inner.writeDigest(buf,off);
		feedInnerKey();
		return digestBytes;
	}
	
	public HmacDigest(int blockSize, ReusableHasher toolkit, int digestBytes, int keyLength, ReadableBytes keyBuf) throws BufferException {
		super(toolkit.getBufferSize(),digestBytes);
		inner = toolkit;

		this.blockSize = blockSize;
		keyPad = new byte[blockSize*2+Math.max(inner.getBufferSize(), digestBytes*2)];

		byte[] buf;
		if(keyLength <= blockSize) {
			buf = keyPad;
		} else buf = new byte[keyLength];
		
		// A key no longer than a block is read straight into keyPad, whose remaining bytes stay
		// zero and act as key padding.
		int keyBytesRead = keyBuf.readInto(buf,0,keyLength);
		if(keyBytesRead!=keyLength) throw new BufferException();
		if(keyLength > blockSize) {
			// keys longer than a block are hashed first
			inner.update(buf,0,keyLength);
			// The hashed key lands at the front of keyPad and replaces the raw key for the pad
			// step.
			inner.writeDigest(new OctoBuffer(keyPad,0,0));
		}

		for (int q=0; q<blockSize; q++) {
			// The outer pad is computed first because the next line overwrites keyPad[q] with the
			// inner pad.
			keyPad[q+blockSize]=(byte) (0x5C ^ keyPad[q]);
			keyPad[q]=(byte) (0x36 ^ keyPad[q]);
		}
		feedInnerKey();
	}

	public void reset() {
		inner.reset();
		feedInnerKey();
	}

	public int updateByte(int b) {
		return inner.updateByte(b);
	}
	public int update(byte[] buf, int offs, int len) {
		return inner.update(buf,offs,len);
	}
	public int update(byte[] buf) {
		return inner.update(buf);
	}
	
	
	public static HmacDigest create(int keyLength, ReadableBytes keyBuf) throws BufferException {
		// Uses 64-byte blocks and 20-byte digests over CryptoSuite.getPrimary().
		return new HmacDigest(64, CryptoSuite.getPrimary(), 20, keyLength, keyBuf);		
	}
	
	
	private void feedInnerKey() {
		inner.update(keyPad,0,blockSize);
	}
	
	private void finishOuterHash() {
		// writes the inner digest behind both pads, then feeds the outer pad followed by that digest
		inner.writeDigest(keyPad,blockSize*2);
		inner.update(keyPad,blockSize,blockSize+bufferSize);
	}

}
