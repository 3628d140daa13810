package prirono.util;

/**
 * Incremental hash over chars, ints, longs and buffer content,
 * producing a 32-bit or 64-bit result.
 * 
 */
public final class JenkinsHasher implements Hasher {
	// a, b, c don't have any required semantics--just some internal state used by the algorithm.
	private int a;
	private int b;
	private int c;
	private int curr;

	/**
	 * Create a hashing function for object content
	 */
	public JenkinsHasher() {
		reset();
	}

	/**
	 * @return	hashcode encapsulating the content that has been put so far
	 */
	public int getHash() {
		if (curr != 0)
			finalMix();
		return c;
	}
	
	private void finalMix() {
		// Final mixing of the state words before a result is read.
		c ^= b; c -= (b<<14) | (b >>> 18);  //14
		a ^= c; a -= (c<<11) | (c >>> 21);  //11
		b ^= a; b -= (a<<25) | (a >>> 7);	//25
		c ^= b; c -= (b<<16) | (b >>> 16);  //16
		a ^= c; a -= (c<<4) | (c >>> 28);   // 4
		b ^= a; b -= (a >>> 18) | (a << 14);  //14
		c ^= b; c -= (b >>> 8) | (b << 24);     //24
		curr = 0;
	}

	/**
	 * Feed the next character into the HashCode algorithm
	 * @param val	the next character
	 */
	public void putChar(char val) {
		switch (++curr) {
		case 1: a += ((int) val) << 16;		break;
		case 2: a += val;					break;
		case 3: b += ((int) val) << 16;		break;
		case 4: b += val;					break;
		case 5: c += ((int) val) << 16;		break;
		case 6: c += val;
			mixBlock();
			break;
		}
	}

	/**
	 * Feed the content of the buffer, preceded by its size.
	 * 
	 * @param buffer	the data to hash
	 */
	public void putStream(WritableBuffer buffer) {
		try {
			final int TRAILING_SIZE = 12;
			final int INT_SIZE = 4;
			int remaining = buffer.getSize();
			putInt(remaining);
			while (curr != 0 && remaining >= INT_SIZE ) {
				putInt(buffer.readInt());
				remaining -= INT_SIZE;
			}
			while (remaining >= 12) {
				a += buffer.readInt();
				b += buffer.readInt();
				c += buffer.readInt();
				mixBlock();
				remaining -= TRAILING_SIZE;
			}
			while (remaining >= INT_SIZE) {
				putInt(buffer.readInt());
				remaining -= INT_SIZE;
			}
			if (remaining >= INT_SIZE / 2)
				putChar((char) buffer.readShort());
			if ((remaining & 1) != 0)
				putChar((char) (buffer.readByte()));
		} catch (BufferException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Feed the next int into the HashCode algorithm
	 * @param val	the next value
	 */
	public void putInt(int val) {
		curr += 2 + (curr & 1);
		switch (curr) {
		case 2: a += val;		
			break;
		case 4: b += val;		
			break;
		case 6: c += val;		
			mixBlock();
			break;
		case 8:
			mixBlock();
			a ^= val;
			curr = 2;
		}
	}

	private void mixBlock() {
		// Reversibly mix the three 32-bit state words.
		a -= c;  a ^= (c<<4) | (c>>>28);    //  4
		c += b;
		b -= a;  b ^= (a<<6) | (a>>>26);    //  6
		a += c;
		c -= b;  c ^= (b<<8) | (b>>>24);	//  8 
		b += a;
		a -= c;  a ^= (c<<16) | (c >>> 16); //  16
		c += b;
		b -= a;  b ^= (a<<19) | (a >>> 13); //  19
		a += c;
		c -= b;  c ^= (b<<4) | (b>>>28);	//  4
		b += a;
		curr = 0;
	}

	/**
	 * Return a 64-bit result representing the content put so far.
	 * 
	 * @return	a 64-bit result
	 */
	public long getHashLong() {
		if (curr != 0)
			finalMix();
		return (((long) b) << 32) ^ c;
	}

	public void reset() {
		initState(0x12345678);
	}

	public void initState(int seed) {
		a = b = c = 0x9e3779b9 + seed;
		curr = 0;
	}

	public void putLong(long val) {
		putInt((int) (val >> 32));
		putInt((int) val);
	}

	public void putBytes(byte[] arr) {
		putStream(new OctoBuffer(arr));
	}
}
