/*
 * OctoBuffer keeps bytes in a ring array. readIndex marks the first content byte, writeIndex sits
 * just past the last, size counts the content, and baseOffset is the absolute stream position of
 * the byte at readIndex. Append methods make room through ensureCapacity or grow, copy in at most
 * two pieces (array tail, then array start) and call advanceWrite. Read methods copy out the same
 * way and call advanceRead, which also moves baseOffset forward. Position-based methods map an
 * absolute long position to an array slot through index or indexFor, and mark, reset and seek move
 * the read side back over bytes still held in the array.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import prirono.Assertions;
import prirono.Log2;
import prirono.diagnostics.Diagnostics;

/* OctoBuffer - a growing ring byte buffer, somewhat like ByteBuffer.
 * Main differences from javas ByteBuffer: It is dynamic; it has a base offset; it has no fixed limit or position.
 */
public final class OctoBuffer implements BufferView, MarkableBuffer {
	/**
	 * Ring storage; content runs from readIndex for size bytes, modulo the length. Arrays passed
	 * to the array constructors or shared by slice are used directly until grow replaces them.
	 */
	private byte[] bytes;
	/**
	 * mark is an absolute position like baseOffset; position() is baseOffset + size.
	 */
	private long   baseOffset, mark; // baseOffset is position in a theoretic larger ring buffer.
	/**
	 * Kept so that writeIndex == (readIndex + size) mod bytes.length, with 0 <= size <=
	 * bytes.length.
	 */
	private int    size, readIndex, writeIndex;

	/* Initialize empty buffer with default capacity */
	public OctoBuffer() {
		this(52);
	}
	@Override public boolean isDirect() {
		return false;
	}

	/**
	 * Consumes n bytes. One subtraction handles the wrap because callers pass n <= size <= length,
	 * e.g. length 10, readIndex 8, n 4 gives 12, then 2. baseOffset moves by n, so the remaining
	 * bytes keep their absolute positions.
	 */
	private void advanceRead(int n) {
		readIndex  += n;
		if (readIndex >= bytes.length) readIndex -= bytes.length;
		size       -= n;
		baseOffset += n;
	}

	/**
	 * Re-exposes the n array slots before readIndex as content, whatever they hold; seek and
	 * prependShort make room first so size + n fits.
	 */
	private void rewindRead(int n) {
		readIndex-=n;
		if (readIndex<0) readIndex+=bytes.length;
		size+=n;
		baseOffset-=n;		
	}


	/**
	 * The caller must already have stored the n bytes at writeIndex and ensured capacity; this
	 * only publishes them.
	 */
	private void advanceWrite(int n) {
		writeIndex += n;
		if (writeIndex >= bytes.length) writeIndex -= bytes.length;
		size       += n;
	}

	/**
	 * The whole range [index, index + width) must lie inside the content, e.g. baseOffset 100,
	 * size 20, index 118, width 4 ends at 122 > 120 and throws.
	 */
	private int index(long index, int width) {
		if (baseOffset > index || baseOffset + size < index + width) throw new IntervalOutOfBoundsException(index, width, baseOffset, baseOffset + size);

		// The offset is below size, so readIndex plus offset passes the array end at most once.
		final int i = readIndex + (int) (index - baseOffset);
		return i >= bytes.length ? i - bytes.length : i;
	}

	/**
	 * Grows the capacity by a factor of 1.5, starting from at least 2, until it strictly exceeds
	 * size + n. For example, length 52, size 50, n 10 needs 60: 52*3/2 = 78 > 60, so 78. A
	 * zero-length array goes 2 -> 3 -> 4 and so on.
	 */
	private void grow(int n) {
		long longSize = (long) size + n;
		// Summed in long so the check itself cannot overflow.
		if (longSize > Integer.MAX_VALUE) throw new OutOfMemoryError("Had " + size + " bytes. Wanted additional " + n + " bytes");

		long allocatedSize = Math.max(2, bytes.length);
		while (allocatedSize <= longSize) {
			allocatedSize *= 3;
			allocatedSize >>>= 1;
		}
		if (allocatedSize > Integer.MAX_VALUE) allocatedSize = Integer.MAX_VALUE;

		// Reached when the current array already exceeds size + n (the loop never ran), or when
		// the cap leaves the length unchanged; nothing is reallocated.
		if (allocatedSize == bytes.length) {

			Log2.log("Asked for resize octobuffer, when not needed: " + bytes.length + " " + n, 5, "OctoBuffer");
			return;
		}
		// Only logged; the allocation still goes ahead.
		if (allocatedSize > 32 * 1024 * 1024) Log2.log("Octobuffer resized to more than error size; needs " + bytes.length + " + " + n + ", allocated " + allocatedSize,
				5, "OctoBuffer");

		final byte[] target = new byte[(int) allocatedSize];

		// Relinearizes the content: one copy when it is contiguous, otherwise the tail from
		// readIndex followed by the head [0, writeIndex).
		if (readIndex + size <= bytes.length)
			System.arraycopy(bytes, readIndex, target, 0, size);
		else if (size != 0) {
			final int firstBlockSize = bytes.length - readIndex;
			System.arraycopy(bytes, readIndex, target, 0, firstBlockSize);
			System.arraycopy(bytes, 0, target, firstBlockSize, writeIndex);
		}
		// After the copy the mark is moved to the current read position, so an earlier mark no
		// longer reaches back, and reset now rewinds nothing.
		mark = baseOffset;
		readIndex = 0;
		writeIndex = size;
		bytes = target;
	}

	/* Clears all state, including offsets. */
	public void clear() {
		// Keeps the array; the old bytes stay in place but are no longer counted as content.
		writeIndex = readIndex = size = 0;
		baseOffset = mark = 0;
	}

	/**
	 * Works with any ByteView by comparing size, then baseOffset if asked, then walking both rings
	 * byte by byte. Each side wraps on its own array length, so layouts may differ.
	 */
	private boolean equalsContent(Object o, /*including offsets*/boolean wantOffsets) {
		if (o==null) return false;
		if (this == o) return true;
		if (!(o instanceof ByteView)) return false;
		ByteView t = (ByteView) o;
		if (this.size != t.getSize()) return false;
		if (wantOffsets && this.baseOffset != t.getBaseOffset()) return false;

		int pos = readIndex;
		int opos = t.getReadIndex();
		byte[] obytes=t.array();
		for (int i = 0; i < size; ++i) {
			if (bytes[pos] != obytes[opos]) return false;
			++opos;
			if (opos >= obytes.length) opos -= obytes.length;
			++pos;
			if (pos >= bytes.length) pos -= bytes.length;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the content bytes in ring order, with seed 4242. Wrapped content is hashed
		// as two chained pieces, where the second is seeded with the first result. baseOffset is
		// not included.
		if (readIndex + size <= bytes.length) return CodecUtil.hashBytesWithSeed(bytes, readIndex, size, 4242);

		final int firstBlockLength = bytes.length - readIndex;
		int tmpHash = CodecUtil.hashBytesWithSeed(bytes, readIndex, firstBlockLength, 4242);
		tmpHash = CodecUtil.hashBytesWithSeed(bytes, 0, size - firstBlockLength, tmpHash);
		return tmpHash;
	}

	@Override public boolean equals(Object o) {
		return equalsContent(o,true);
	}

	@Override public String toString() {
		// Hex dump of at most 8192 bytes; "{}" when empty.
		return peekString(8192);
	}

	public OctoBuffer(int capacity, boolean direct) {
		// A zero capacity shares ByteArrays.EMPTY_BYTES, and the first write grows it: writeByte
		// needs 1, and max(2, 0) = 2 > 1, so 2 bytes are allocated.
		if (capacity == 0) this.bytes = ByteArrays.EMPTY_BYTES;
		else {
			if (direct)
				// TODO: direct
				this.bytes = new byte[capacity];
			else
				this.bytes = new byte[capacity];
		}
		clear();
	}

	public OctoBuffer(int capacity) {
		this(capacity, false);
	}

	/** Create with static bytes, to coalesce creation of bytes and pointer to offset.
	 * bytes are not copied. They change at "grow".*/
	public OctoBuffer(long baseOffset, byte[] bytes, int id, int initialSize) {
		// id becomes readIndex and must lie inside the array unless it is 0; initialSize may not
		// exceed the array length. Failures are reported through Assertions.
		if (id != 0 && id >= bytes.length) Assertions.checkAssertion(false, "Attempt to start OctoBuffer from offset " + id + " in " + bytes.length + "-byte array");
		if (initialSize > bytes.length) Assertions.checkAssertion(false, "Attempt to create " + initialSize + "-byte OctoBuffer from " + bytes.length + "-byte array");
		// Any empty array is swapped for the shared empty array.
		if (bytes.length == 0) this.bytes = ByteArrays.EMPTY_BYTES;
		else this.bytes = bytes;
		this.baseOffset = baseOffset;
		mark = baseOffset;
		size = initialSize;
		readIndex = id;
		writeIndex = id + initialSize;
		// A single wrap: id 6 with initialSize 4 in an 8-byte array gives writeIndex 10, then 2,
		// so the content wraps.
		if (writeIndex >= this.bytes.length) writeIndex -= this.bytes.length;
	}

	/** Create with static bytes, to coalesce creation of bytes and pointer to offset.
	 * bytes are not copied. They change at "grow".*/
	public OctoBuffer(byte[] bytes, int id, int initialSize) {
		this(0L, bytes, id, initialSize);
	}

	/** Create with static bytes, to coalesce creation of bytes and pointer to offset.
	 * bytes are not copied. They change at "grow".*/
	public OctoBuffer(byte[] bytes) {
		// The whole array is content; writeIndex equals the length and wraps to 0.
		this(0L, bytes, 0, bytes.length);
	}

	/**
	 * The new buffer shares this array, readIndex and baseOffset, and covers min(maxLength, size)
	 * bytes; this buffer's read position is unchanged. Writes through either buffer reach the
	 * shared array until one of them grows. A length of zero or less returns EMPTY.
	 */
	public BufferView slice(int maxLength) {
		int len = Math.min(maxLength, size);
		if (len <= 0) return EMPTY;
		return new OctoBuffer(baseOffset, bytes, readIndex, len);
	}

	/**
	 * Write-side counterpart of index. A position before baseOffset seeks back first, and size is
	 * extended so [index, index + width) becomes content. A position past the end also counts the
	 * gap as content, holding whatever the array had, e.g. baseOffset 0, size 10, putShort at 12
	 * adds 14 - 10 = 4 bytes.
	 */
	private int indexFor(long index, int width) {
		if (baseOffset > index) seek(index);
		final int idx = (int) (index - baseOffset);
		int end = idx + width;
		if (end > bytes.length) {
			grow(end - size);
		}
		// Zero when the range is already inside the content.
		final int lenInced = (int) Math.max(0, index + width - (baseOffset + size));
		advanceWrite(lenInced);

		final int i = readIndex + idx;
		return (i >= bytes.length) ? i - bytes.length : i;
	}

	@Override public long getBaseOffset() {
		return baseOffset;
	}

	public long position() {
		return (baseOffset + size);
	}

	public int capacity() {
		return bytes.length;
	}

	/**
	 * off2 = off + width - length is how many trailing bytes fall past the array end; when it is
	 * positive they go to the array start. Big-endian, e.g. length 10, off 9: off2 is 1, the high
	 * byte goes to 9 and the low byte to 0.
	 */
	private final void putShortAt(final int off, final int off2, final int val) {
		if (off2 <= 0) {
			bytes[off] = (byte) (val >>> 8);
			bytes[off + 1] = (byte) val;
		} else {
			bytes[off] = (byte) (val >>> 8);
			bytes[0] = (byte) val;
		}
	}

	/**
	 * off2 of 1 to 3 is how many of the four big-endian bytes continue at index 0.
	 */
	private final void putIntAt(final int off, final int off2, final int val) {
		if (off2 <= 0) {
			bytes[off] = (byte) (val >>> 24);
			bytes[off + 1] = (byte) (val >>> 16);
			bytes[off + 2] = (byte) (val >>> 8);
			bytes[off + 3] = (byte) val;
		} else if (off2 == 1) {
			bytes[off] = (byte) (val >>> 24);
			bytes[off + 1] = (byte) (val >>> 16);
			bytes[off + 2] = (byte) (val >>> 8);
			bytes[0] = (byte) val;
		} else if (off2 == 2) {
			bytes[off] = (byte) (val >>> 24);
			bytes[off + 1] = (byte) (val >>> 16);
			bytes[0] = (byte) (val >>> 8);
			bytes[1] = (byte) val;
		} else {
			bytes[off] = (byte) (val >>> 24);
			bytes[0] = (byte) (val >>> 16);
			bytes[1] = (byte) (val >>> 8);
			bytes[2] = (byte) val;
		}
	}

	/**
	 * With off2 up to 3, only the low int crosses the end, e.g. length 16, off 11: high at 11..14,
	 * low at 15, 0, 1, 2. With off2 above 3 the high int itself spills by off2 - 4, and the low
	 * int starts at that array index.
	 */
	private final void putLongAt(final int off, final int off2, final long val) {
		if (off2 <= 0) {
			bytes[off] = (byte) (val >>> 56);
			bytes[off + 1] = (byte) (val >>> 48);
			bytes[off + 2] = (byte) (val >>> 40);
			bytes[off + 3] = (byte) (val >>> 32);
			bytes[off + 4] = (byte) (val >>> 24);
			bytes[off + 5] = (byte) (val >>> 16);
			bytes[off + 6] = (byte) (val >>> 8);
			bytes[off + 7] = (byte) val;
		} else {
			if (off2 <= 3) {
				putIntAt(off, 0, (int) (val >>> 32));
				putIntAt(off + 4, off2, (int) val);
			} else {
				final int off0 = off2 - 4;
				putIntAt(off, off0, (int) (val >>> 32));
				putIntAt(off0, 0, (int) val);
			}
		}
	}

	@Override public int getSize() {
		return size;
	}

	@Override public boolean isEmpty() {
		return size==0;
	}

	/**
	 * n is relative to the first content byte. Only one wrap correction is applied, and n is not
	 * checked against size.
	 */
	public byte byteAt(int n) {
		final int index = n + readIndex;
		return bytes[index >= bytes.length ? index - bytes.length : index];
	}

	public short peekShort(int n) {
		final int index = n + readIndex;
		final int off = (index >= bytes.length) ? index - bytes.length : index;
		// off + 2 - length is passed as the spill count for shortAt.
		return (short) shortAt(off, off + 2 - bytes.length);
	}

	private final int shortAt(final int off, final int off2) {
		// The high byte keeps its sign through the shift and the low byte is masked; callers cast
		// or mask the result.
		return off2 <= 0 ? ((bytes[off] << 8) | bytes[off + 1] & 0xff) : ((bytes[off] << 8) | bytes[0] & 0xff);
	}

	/**
	 * Three big-endian bytes; the top byte is sign-extended, so results range from -2^23 to 2^23 -
	 * 1.
	 */
	private final int mediumAt(final int off, final int off2) {
		return off2 <= 0 ? ((bytes[off] << 16) | ((bytes[off + 1] & 0xff) << 8) | bytes[off + 2] & 0xff)
				: (off2 == 1 ? ((bytes[off] << 16) | ((bytes[off + 1] & 0xff) << 8) | bytes[0] & 0xff) : ((bytes[off] << 16) | ((bytes[0] & 0xff) << 8) | bytes[1] & 0xff));

	}

	/**
	 * off2 of 1, 2 or 3 selects how many of the four bytes are read from the array start.
	 */
	private final int intAtWrapped(final int off, final int off2) {
		return off2 <= 0
				? ((bytes[off] << 24) | ((bytes[off + 1] & 0xff) << 16) | ((bytes[off + 2] & 0xff) << 8) | bytes[off + 3] & 0xff)
				: (off2 == 1
						? ((bytes[off] << 24) | ((bytes[off + 1] & 0xff) << 16) | ((bytes[off + 2] & 0xff) << 8) | bytes[0] & 0xff)
						: (off2 == 2 ? ((bytes[off] << 24) | ((bytes[off + 1] & 0xff) << 16) | ((bytes[0] & 0xff) << 8) | bytes[1] & 0xff)
								: ((bytes[off] << 24) | ((bytes[0] & 0xff) << 16) | ((bytes[1] & 0xff) << 8) | bytes[2] & 0xff)));
	}

	/** Seek to index. (If inside buffer, will not copy) Returns false if rewound before the mark.*/
	public boolean seek(long index) {
		// Three cases. A target before baseOffset rewinds over the array slots before readIndex,
		// growing first when size plus the rewind would exceed the array. A target past the end
		// clears the buffer and restarts empty at that position. Otherwise bytes are consumed:
		// baseOffset 100, size 10, seek(105) leaves baseOffset 105 and size 5.
		long startIndex = baseOffset;
		long endIndex = baseOffset + size;
		if (index < startIndex) {
			int rew = (int) (startIndex - index);
			if (size + rew > bytes.length) grow(rew);
			rewindRead(rew);
			// True when the new read position is not before the mark. A grow here moves mark to
			// the pre-rewind position, so the result is then false.
			return mark <= baseOffset;
		}
		if (endIndex < index) {
			clear();
			baseOffset = index;
		} else  advanceRead((int) (index - startIndex));
		return true;
	}

	@Override public boolean isEmptyBuffer() {
		return isEmpty();
	}

	@Override public void mark() {
		// Records the absolute read position that reset returns to.
		mark=baseOffset;
	}

	@Override public void reset() {
		// Rewinds by the distance from the mark to the current read position.
		rewindRead((int) (baseOffset - mark));

	}

	/**
	 * XORs len bytes starting at array index off and continues at index 0 after the end; a
	 * negative off is first shifted up by the length. Only the mask's low 8 bits matter, because
	 * the compound assignment narrows to byte.
	 */
	private void xorRange(final int off, int len, final int mask) {
		final int off2 = off < 0 ? off + bytes.length : off;
		final int n = Math.min(bytes.length - off2, len);
		for (int i = 0; i < n; ++i)
			bytes[off2 + i] ^= mask;
		if (n == len) return;
		for (int i = 0; i < len - n; ++i)
			bytes[i] ^= mask;
	}

	/** A view of the whole content. */
	public BufferView sliceRemaining() {
		return slice(size);
	}

	/** Appends the content of the given source. */
	@Override public int fillFrom(ByteVisitor sink) {
		// ByteSource inputs take the writeFrom path; other visitors are asked to write themselves
		// into this buffer.
		if (sink instanceof ByteSource) return writeFrom((ByteSource) sink);
		return sink.writeTo(this);
	}

	/** Appends the content of src, copying directly into the backing array when it fits without wrapping. */
	public int writeFrom(ByteSource src) {
		// A length of zero or less appends nothing. After growing, the source copies straight into
		// the array only when the free run from writeIndex to the end holds all of it; otherwise
		// src.writeTo receives this buffer.
		int length = src.getLength();
		if (length <= 0) return 0;
		if (size + length > bytes.length) grow(length);
		if (bytes.length - writeIndex >= length) {
			int written = src.copyTo(bytes, writeIndex);
			advanceWrite(written);
			return written;
		}
		return src.writeTo(this);
	}

	/** Moves up to length bytes from src into this buffer. */
	public int writeFrom(WritableBuffer src, int length) {
		if (length < 0) Assertions.checkAssertion(false, "Argument length must not be negative: " + length);
		// length is capped at what src holds, then read in at most two pieces: up to the array
		// end, then from index 0.
		if (length > src.getSize()) length = src.getSize();
		if (size + length > bytes.length) grow(length);
		final int l = Math.min(bytes.length - writeIndex, length);
		src.readInto(bytes, writeIndex, l);
		if (l != length) src.readInto(bytes, 0, length - l);
		advanceWrite(length);
		return length;
	}

	/** Moves up to length bytes from src into this buffer (same as {@link #writeFrom(WritableBuffer, int)}). */
	public int transferTo(WritableBuffer src, int length) {
		return writeFrom(src, length);
	}

	/** Appends the content of the view without consuming it. */
	public void append(ByteView view) {
		// write needs one contiguous source range, so a wrapped view is flattened with toByteArray
		// first.
		if (view.isWrapped()) write(view.toByteArray());
		else write(view.array(), view.getReadIndex(), view.getSize());
	}

	/** Same as {@link #append(ByteView)}. */
	public void writeBytes(ByteView view) {
		append(view);
	}

	/** Reads up to maxLength bytes from stream; without block, only what is available. */
	public int readFrom(InputStream stream, int maxLength, boolean block) throws IOException {
		// Each pass picks a chunk size. With bytes available it is the larger of available and
		// free space. With none, a non-blocking call returns, and a blocking call uses the free
		// space. On a full buffer a blocking first pass does one single-byte read to wait for
		// data, then uses 4096. The chunk is capped by maxLength and by 16777216 (2^24). End of
		// stream returns the running total.
		int total = 0;
		boolean first = true;
		while (maxLength > 0) {
			int available = stream.available();
			int chunk;
			if (available == 0) {
				if (!block) return total;
				chunk = bytes.length - size;
				if (chunk == 0) {
					if (first) {
						int read = stream.read();
						if (read < 0) return total;
						writeByte(read);
						maxLength--;
						total++;
					}
					chunk = 4096;
				}
				first = false;
			} else {
				chunk = Math.max(available, bytes.length - size);
			}
			int toRead = BigIntegers.minOf3(chunk, maxLength, 16777216);
			if (size + toRead > bytes.length) grow(toRead);
			do {
				int read;
				// Each read stops at the array end; advanceWrite wraps writeIndex to 0, so the
				// next iteration continues at the array start.
				if (writeIndex + toRead < bytes.length) read = stream.read(bytes, writeIndex, toRead);
				else read = stream.read(bytes, writeIndex, bytes.length - writeIndex);
				if (read < 0) return total;
				advanceWrite(read);
				maxLength -= read;
				toRead -= read;
				total += read;
				available -= read;
			} while (toRead > 0 && (block || available > 0));
		}
		return total;
	}

	/** Writes the content to dst without consuming it. */
	@Override public int drainTo(ByteWriter dst) {
		// Nothing is consumed; wrapped content goes out in two writes, and size is returned.
		final int firstBlockLength = Math.min(bytes.length - readIndex, size);

		dst.write(bytes, readIndex, firstBlockLength);

		if (firstBlockLength != size)
			dst.write(bytes, 0, size - firstBlockLength);

		return size;
	}

	@Override public int peekInto(byte[] dst, int off) {
		// dst needs room for size bytes from off; nothing is consumed.
		int offa = off;
		final int firstBlockLength = Math.min(bytes.length - readIndex, size);

		System.arraycopy(bytes, readIndex, dst, offa, firstBlockLength);

		if (firstBlockLength != size)
			System.arraycopy(bytes, 0, dst, offa + firstBlockLength, size - firstBlockLength);

		return size;
	}

	@Override public int readInto(byte[] dst, int off, int len) {
		// Returns -1 only when the buffer is empty, as InputStream does at end, and 0 when len is
		// 0. Otherwise it consumes and returns min(len, size).
		if (this.size == 0) return -1;
		if (len == 0) return 0;

		final int l = Math.min(len, size);
		int offa = off;
		final int firstBlockLength = Math.min(bytes.length - readIndex, l);

		System.arraycopy(bytes, readIndex, dst, offa, firstBlockLength);

		if (firstBlockLength != l) System.arraycopy(bytes, 0, dst, offa + firstBlockLength, l - firstBlockLength);

		advanceRead(l);
		return l;
	}

	public byte[] readZeroTerminated() throws BufferException {
		// The result excludes the terminator, which is then consumed too, e.g. content 41 42 00 43
		// gives j = 2, returns {41, 42} and leaves 43.
		int j = indexOf((byte) 0, 0);
		if (j < 0) throw new BufferException("Did not find 0 terminator. Buffer size is " + this.size);
		byte[] cont = readBytes2(j);
		final byte nullTerm = readByte();
		if (nullTerm != 0) Assertions.checkAssertion(false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)");
		return cont;
	}

	@Override public byte[] readBytes2(int n1) throws BufferException {
		if (n1 < 0) throw new BufferException("OctoBuffer cannot read negative bytes in readBytes(" + n1 + ").");
		if (n1 > this.size) throw new BufferException("OctoBuffer not large enough (" + this.size + ") for readBytes(" + n1 + ").");

		// A zero count returns the shared empty array and consumes nothing.
		if (n1 == 0) return ByteArrays.EMPTY_BYTES;

		final byte[] bytes1 = new byte[n1];
		final int firstBlockLength = Math.min(this.bytes.length - readIndex, n1);

		System.arraycopy(this.bytes, readIndex, bytes1, 0, firstBlockLength);

		if (firstBlockLength != n1) System.arraycopy(this.bytes, 0, bytes1, firstBlockLength, n1 - firstBlockLength);

		advanceRead(n1);
		return bytes1;
	}

	/** The backing array, not a copy */
	@Override public byte[] array() {
		// The content sits in this array at getReadIndex for getSize bytes and may wrap past the
		// end.
		return bytes;
	}

	/** A copy of the content; nothing is consumed */
	@Override public byte[] toByteArray() {
		byte[] ary = new byte[size];
		final int firstBlockLength = Math.min(bytes.length - readIndex, size);
		System.arraycopy(bytes, readIndex, ary, 0, firstBlockLength);
		if (firstBlockLength != size) System.arraycopy(bytes, 0, ary, firstBlockLength, size - firstBlockLength);
		return ary;
	}

	@Override public int unsignedByteAt(int index) {
		return (0xFF & byteAt(index));
	}

	public void ensureCapacity(int n) {
		if (size + n > bytes.length) {
			grow(n);
		}
	}

	/** Reserves n bytes at the end and returns their position. */
	public long reserve(int n) {
		// Appends n bytes of whatever the array holds and returns their absolute start, so
		// putShort or writeLengthAt can fill them later.
		ensureCapacity(n);
		advanceWrite(n);
		return baseOffset + size - n;
	}

	public void xorAt(long index, int len, int val) {
		// The range must lie inside the content; index throws otherwise.
		xorRange(index(index, len), len, val);
	}

	public int putByte(long pos, int abyte) {
		final int off = indexFor(pos, 1);
		bytes[off] = (byte) abyte;
		return 1;
	}

	public int writeAscii(String str) {
		// Each char is narrowed to its low 8 bits; writeString uses this only after an ASCII
		// check.
		int n = str.length();
		if (size + n > bytes.length) grow(n);

		final int l = Math.min(bytes.length - writeIndex, n);
		int offa = writeIndex;
		int offb = 0;
		for (int i = 0; i < l; ++i)
			bytes[offa++] = (byte) str.charAt(i);
		if (l != n) for (int i = l; i < n; ++i)
			bytes[offb++] = (byte) str.charAt(i);
		advanceWrite(n);
		return n;
	}

	public int writeString(String x) {
		if (StringMisc.isAscii(x)) return writeAscii(x);
		return write(BaseCodec.toUtf8Bytes(x));
	}

	public int writeCString(String x) {
		// Returns the string's byte count plus 1 for the zero terminator.
		return writeString(x) + writeByte(0);
	}

	public String peekString(int maxLength) {
		if (isEmpty()) return "{}";
		final int l = Math.min(size, maxLength);
		final int firstBlockLength = Math.min(bytes.length - readIndex, l);
		final String s = StringMisc.hexBytes(bytes, readIndex, firstBlockLength);
		return firstBlockLength != l ? s + StringMisc.hexBytes(bytes, 0, l - firstBlockLength) : s;
	}

	@Override public boolean isWrapped() {
		// A content end exactly at the array end does not count as wrapped.
		return readIndex + size > bytes.length;
	}

	@Override public int write(byte[] bytes11, int off, int length) {
		// Grows before copying, so the two-piece copy never overwrites unread content.
		if (size + length > bytes.length) {
			grow(length);
		}
		final int l = Math.min(bytes.length - writeIndex, length);

		System.arraycopy(bytes11, off, bytes, writeIndex, l);
		if (l != length) System.arraycopy(bytes11, off + l, bytes, 0, length - l);
		advanceWrite(length);
		return length;
	}
	@Override public int write(byte[] bytes) {
		return write(bytes, 0, bytes.length);
	}

	@Override public int writeByte(int aByte) {
		ensureCapacity(1);
		// Only the low 8 bits of aByte are stored.
		bytes[writeIndex] = (byte) aByte;
		advanceWrite(1);
		return 1;
	}

	public int writeNewline() {
		// Writes CR then LF and returns 2.
		return writeByte('\r') + writeByte('\n');
	}

	public long fetchPosition() {
		// Returns the position of a 2-byte zero placeholder, which writeLengthAt can later fill.
		long pos = position();
		writeShort(0);
		return pos;
	}

	@Override public int getIntAt(final int o) {
		final int index = o + readIndex;
		final int off = index >= bytes.length ? index - bytes.length : index;
		return intAtWrapped(off, off + 4 - bytes.length);
	}

	public int putShort(long pos, int ashort) {
		int off = indexFor(pos, 2);
		putShortAt(off, off + 2 - bytes.length, ashort);
		return 2;
	}

	public int writeShort(int ashort) {
		ensureCapacity(2);
		int off = writeIndex;
		putShortAt(off, off + 2 - bytes.length, ashort);
		advanceWrite(2);
		return 2;
	}

	/** Usable for reserved data */
	public int writeLengthAt(long reservedPos) {
		// Stores the count of bytes appended after the 2-byte slot, e.g. slot at 100 and position
		// 132 gives 132 - 100 - 2 = 30.
		return putShort(reservedPos, (short) (position() - reservedPos - 2));
	}

	/**
	 * Moves the read position back 2 and writes the short there, so baseOffset drops by 2. At
	 * readIndex 0 it wraps to length - 2, where the short fits without spilling.
	 */
	public int prependShort(int ashort) {
		ensureCapacity(2);
		rewindRead(2);
		int off = readIndex;
		putShortAt(off, off + 2 - bytes.length, ashort);
		return 2;
	}

	public int writeInt(int anint) {
		ensureCapacity(4);
		int off = writeIndex;
		// Big-endian, through the wrap-aware putIntAt.
		putIntAt(off, off + 4 - bytes.length, anint);
		advanceWrite(4);
		return 4;
	}

	public int writeLong(long along) {
		ensureCapacity(8);
		int off = writeIndex;
		// Big-endian, through the wrap-aware putLongAt.
		putLongAt(off, off + 8 - bytes.length, along);
		advanceWrite(8);
		return 8;
	}

	/** Number of 7-bit groups needed to encode value */
	public static int varLongSize(long value) {
		// Zero still takes one group; otherwise ceil(bits / 7), e.g. 300 needs 9 bits and so 2
		// groups. A negative value uses all 64 bits and needs 10 groups.
		if (value == 0) return 1;
		final int neededBits = BitUtil.highestBitIndex(value) + 1;
		return BigIntegers.ceilDiv(neededBits, 7);
	}

	public int writeVarLong(final long value) {
		final int nBytes = varLongSize(value);
		this.ensureCapacity(nBytes);
		
		// The most significant group comes first, and every byte but the last has bit 7 set, e.g.
		// 300 gives 0x82 then 0x2C.
		for (int i = nBytes - 1; i > 0; --i)
			writeByte((int) (value >>> (i * 7)) | 1 << 7);

		writeByte((int) (value & 127));

		return nBytes;
	}

	public long writeZigZag(long value) {
		// Returns the number of bytes written for the encoded value.
		return writeVarLong(BitUtil.zigzagEncode(value));
	}

	/** Returns the backing array if it holds exactly the content, else a copy; the buffer is emptied. */
	public byte[] detachBytes() {
		// The backing array is handed over only when the content fills it exactly from index 0.
		// The buffer then holds the empty array, and baseOffset moves forward by size as if
		// everything had been read. Otherwise readAllBytes copies and consumes the content.
		if (size == bytes.length && readIndex == 0) {
			final byte[] rbytes = bytes;
			bytes = ByteArrays.EMPTY_BYTES;
			baseOffset += size;
			size = 0;
			readIndex = writeIndex = 0;
			return rbytes;
		} else return readAllBytes();
	}

	public String toUtf8String() {
		if (isEmpty()) return "";
		final int firstBlockLength = Math.min(bytes.length - readIndex, size);
		// The two blocks are decoded separately unless the byte at array index 0 is a UTF-8
		// continuation byte (10xxxxxx). That means a character straddles the wrap, so the content
		// is flattened first. Nothing is consumed.
		if (firstBlockLength == size || (bytes[0] & (3 << 6)) != 1 << 7) {
			final String s = BaseCodec.decodeUtf8Range(bytes, readIndex, firstBlockLength);

			return firstBlockLength != size ? s + BaseCodec.decodeUtf8Range(bytes, 0, size - firstBlockLength) : s;
		} else return BaseCodec.decodeUtf8Range(toByteArray(), 0, size);
	}

	/** Reads n1 bytes as an Utf8 string. */
	@Override public String readString(int n1) throws BufferException {
		if (n1 < 0) throw new BufferException("readString in Octobuffer: " + n1 + " < 0");
		if (n1 > this.size) throw new BufferException("readString in Octobuffer: " + n1 + " > " + this.size);
		if (n1 == 0) return "";

		// A contiguous range decodes in place, with no copy.
		if (readIndex + n1 <= bytes.length) {
			String s = BaseCodec.decodeUtf8Range(bytes, readIndex, n1);
			advanceRead(n1);
			return s;
		}
		return BaseCodec.decodeUtf8(readBytes2(n1));
	}

	/** Reads n1 bytes as a string in the given charset, or a detected one for "GUESS". */
	public String readString(int n1, String charset) throws BufferException {

		if (n1 < 0) throw new BufferException("readString in Octobuffer: " + n1 + " < 0");
		if (n1 > this.size) throw new BufferException("readString in Octobuffer: " + n1 + " > " + this.size);
		if (n1 == 0) return "";
		// "GUESS" runs detection on the n1 bytes starting at readIndex.
		charset = Diagnostics.identity(charset.equals("GUESS") ? StringMisc.detectCharset(bytes, readIndex, n1) : charset);
		try {
			String s;
			if (readIndex + n1 < bytes.length) {
				s = new String(bytes, readIndex, n1, charset);
				advanceRead(n1);
				return s;
			}
			final byte[] bs = readBytes2(n1);
			return new String(bs, charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override public ByteSourceInputStream cursor() {
		return new ByteSourceInputStream(this);
	}

	@Override public String readZeroString() throws BufferException {
		return BaseCodec.decodeUtf8(readZeroTerminated());
	}

	@Override public byte readByte() throws BufferException {
		// Throws rather than returning a sentinel when empty.
		if (size == 0) throw new BufferException("OctoBuffer empty on read()");
		byte b = bytes[readIndex];
		advanceRead(1);
		return b;
	}

	@Override public int readMediumInt2() throws BufferException {
		final int n = 3;
		if (size < n) throw new BufferException("OctoBuffer not large enough (" + size + ") for readMediumInt()");
		final int off = readIndex;
		// Spill count for the three bytes starting at readIndex.
		int i = mediumAt(off, off + n - bytes.length);
		advanceRead(n);
		return i;
	}

	@Override public int readInt3() throws BufferException {
		final int n = 4;
		if (size < n) throw new BufferException("OctoBuffer not large enough (" + size + ") for readInt()");
		final int off = readIndex;
		int i = intAtWrapped(off, off + n - bytes.length);
		advanceRead(n);
		return i;
	}

	@Override public short readShort2() throws BufferException {
		final int n = 2;
		if (size < n) throw new BufferException("OctoBuffer not large enough (" + size + ") for readShort()");
		final int off = readIndex;
		int i = shortAt(off, off + n - bytes.length);
		advanceRead(n);
		return (short) i;
	}

	@Override public int readUnsignedShort() throws BufferException {
		// Masking undoes the sign of the short, giving 0 to 65535.
		return (0xFFFF & readShort2());
	}

	@Override public int readUnsignedByte() throws BufferException {
		return (0xFF & readByte());
	}

	public byte[] readAllBytes() {
		if (size == 0) return ByteArrays.EMPTY_BYTES;
		byte[] ary = new byte[size];
		final int firstBlockLength1 = Math.min(bytes.length - readIndex, size);
		System.arraycopy(bytes, readIndex, ary, 0, firstBlockLength1);
		if (firstBlockLength1 != size) System.arraycopy(bytes, 0, ary, firstBlockLength1, size - firstBlockLength1);
		advanceRead(size);
		return ary;
	}

	/**
	 * Returns the offset from the read position. It scans from readIndex + pos to the content end
	 * or the array end, then, if the content wraps, from index 0 up to writeIndex. A start already
	 * in the wrapped part sets p2 and skips the first loop. A negative pos counts as 0.
	 */
	public int indexOf(byte b, int pos) {
		if (pos >= size) return -1;
		int p2 = 0, p = pos < 0 ? 0 : pos;
		int i = readIndex + p;
		if (i >= bytes.length) { p2 = i - bytes.length; i = bytes.length; }
		int end = Math.min(bytes.length, readIndex + size);
		while (i < end) {
			if (bytes[i] == b) return p;
			++i;
			++p;
		}
		if (end != bytes.length) return -1;
		while (p2 < writeIndex) {
			if (bytes[p2] == b) return p;
			++p2;
			++p;
		}
		return -1;
	}

	/**
	 * Brute-force match at each candidate start up to size - dst.length, wrapping p2 inside the
	 * comparison. An empty pattern matches at the start position.
	 */
	@Override public int indexOf(byte[] dst, int pos) {
		if (pos >= size) return -1;
		int p = pos < 0 ? 0 : pos;
		if (dst.length == 0) return p;
		if (dst.length > size - p) return -1;
		while (p < size - dst.length + 1) {
			int p2 = readIndex + p;
			int i;
			for (i = 0; i < dst.length; ++i) {
				if (p2 >= bytes.length) p2 -= bytes.length;
				if (dst[i] != bytes[p2]) break;
				++p2;
			}
			if (i >= dst.length) return p;
			++p;
		}

		return -1;
	}

	@Override public int getReadIndex() {
		return readIndex;
	}

	@Override public int getWriteIndex() {
		return writeIndex;
	}

	@Override public long skip(long aLong) {
		if (aLong < 0) Assertions.checkAssertion(false, "Cannot skip negative length: " + aLong);
		// Consumes min(aLong, size) bytes and returns that count.
		final int l = (int) Math.min(aLong, size);
		advanceRead(l);
		return l;
	}

	@Override public WritableBuffer subBuffer(int length) {
		// The returned view shares the array; see slice.
		return slice(length);
	}

	@Override public int count() {
		return getSize();
	}

}
