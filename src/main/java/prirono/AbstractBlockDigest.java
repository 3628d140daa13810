/*
 * Buffers input bytes into little-endian 32-bit words, collects 16 words per block and calls the
 * subclass's processBlock on each full block, which updates hash0 to hash3 from words. update
 * packs whole words directly once any partial word is complete, while updateByte handles single
 * and leftover bytes; both count totalBytes. writeDigest pads the input, appends its length in
 * bits, processes the last block, writes the four state words and then calls reset so the object
 * can be used again.
 */
package prirono;

/**
 * Base for digests over 16-word blocks with little-endian words and a 16-byte result.
 */
public abstract class AbstractBlockDigest extends ReusableHasher {

	/**
	 * Filled by addWord; processBlock reads it at the moment wordCount reaches 16.
	 */
	final int[] words = new int[16]; 

	int hash0;
	int hash1;
	int hash2;
	int hash3;

	private int wordCount=0;
	private int partialWord;

	private int partialBytes=0;
	private int totalBytes=0;
	
	private static void writeIntLE(byte[] dst, int off, int v) {
		dst[off++] = (byte)(v >>> 0);
		dst[off++] = (byte)(v >>> 8);
		dst[off++] = (byte)(v >>> 16);
		dst[off  ] = (byte)(v >>> 24);
	}
	
	
	AbstractBlockDigest() {
		super(16,16);
		reset();
	}
	
	abstract void processBlock();

	protected final void clearState() {
		partialBytes=0;
		wordCount=0;
		totalBytes=0;
		partialWord=0;
	}

	public final int writeDigest(byte[] buf, int off) {
		int totalInputSize = totalBytes;
		updateByte(0x80);
		if(partialBytes!=0) addWord(partialWord);
		while(wordCount!=14) addWord(0);
		// message length in bits, low word first
		words[14] = totalInputSize<<3;
		// Upper bits of the bit count; 5 input bytes give words[14]=40 and words[15]=0.
		words[15] = totalInputSize>>>(32-3);
		processBlock();
		int offset = off;
		writeIntLE(buf,offset+0,hash0);
		writeIntLE(buf,offset+4,hash1);
		writeIntLE(buf,offset+8,hash2);
		writeIntLE(buf,offset+12,hash3);
		reset();
		return 16;
	}

	public final int updateByte(int b) {
		totalBytes++;
		partialWord |= (b&0xff)<<(8*partialBytes);
		partialBytes++;
		if(partialBytes==4) {
			addWord(partialWord);
			partialWord=0;
			partialBytes=0;
		}
		return 1;
	}
	
	public final int update(byte[] src, int off, int len) {
		int steps=len;
		int i=off;
		final int end=off+len;
		while(partialBytes!=0) {
			if(i>=end) return len;
			updateByte(src[i++]);
			steps--;
		}
		int end32=i+((steps/4)*4);
		// Only whole words are packed here; tail bytes after end32 go through updateByte.
		while(i+3<end32) {
			int addedInt=
				src[i+0]&0xff
				|((src[i+1]&0xff)<<8)
				|((src[i+2]&0xff)<<16)
				|(src[i+3]<<24);
			totalBytes+=4;
			addWord(addedInt);
			i+=4;
			steps-=4;
		}
		while(i<end) {
			updateByte(src[i]);
			i++;
		}
		return len;
	}

	private void addWord(int i) {
		words[wordCount++] = i;
		if(wordCount==16) {
			processBlock();
			wordCount=0;
		}
	}

}
