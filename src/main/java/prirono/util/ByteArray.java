package prirono.util;

import prirono.Assertions;

/**
 * ByteArray implements an in-memory byte buffer. Writes append data at the end,
 * while reads consume data from the front.
 */
public final class ByteArray implements ReadableBytes, MarkableBuffer, ByteStream {

  private int length = 0, anchor = 0, mark = 0;

  private byte[] buffer;

  /**
   * Returns the next byte [0-255] stored in this ByteArray.
   * Throws BufferException if no bytes are left.
   */
  public int readByte() throws BufferException {
    int i = anchor;
    if (i >= length)
      throw new BufferException("ByteArray empty on read()");
    anchor = i + 1;
    return buffer[i] & 0xff;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null)
      return false;

    if (other instanceof ByteArray) {
      ByteArray other3 = (ByteArray)other;
      int l1 = length;
      return l1 == other3.length && ArrayUtils.prefixEqual(buffer, other3.buffer, l1);
    }
    else if (other instanceof byte[]) {
      byte[] other2 = (byte[])other;
      int l1 = length;
      return l1 == other2.length && ArrayUtils.prefixEqual(buffer, other2, l1);
    }
    return false;
  }

  @Override
  public int read3(byte[] array, int offset, int count) {
    int count2 = Math.min(count, available());
    if (count2 <= 0)
      return -1;
    System.arraycopy(buffer, anchor, array, offset, count2);
    anchor += count2;
    return count2;
  }

  /**
   * Reads the next 8-byte long value stored in this ByteArray.
   */
  public long readLong2() throws BufferException {
    int i = anchor;
    if (i + 8 > length)
      throw new BufferException("ByteArray cannot readLong()");
    anchor = i + 8;
    return CodecUtil.readLong(buffer, anchor - 8);
  }

  public ByteArray(byte[] data) {
    buffer = new byte[data.length];
    System.arraycopy(data, 0, buffer, 0, data.length);
    this.length = data.length;
  }

  /**
   * Append the specified byte array to this byte array.
   */
  @Override
  public int write(byte[] array, int offset, int count) {
    ensureCapacity(count);
    System.arraycopy(array, offset, buffer, length, count);
    length += count;
    return count;
  }

  /**
   * Returns the number of bytes found from the offset to the end. This is the current number
   * of bytes we can read using method read().
   */
  @Override
  public int available() {
    return length - anchor;
  }

  /**
   * Reads the next 4-byte int value stored in this ByteArray.
   */
  public int readInt2() throws BufferException {
    int i = anchor;
    if (i + 4 > length)
      throw new BufferException("ByteArray cannot readInt()");
    anchor = i + 4;
    return CodecUtil.readInt(buffer, anchor - 4);
  }

  /**
   * Reset the internal reader index to the marked index.
   */
  @Override
  public void reset() {
    anchor = mark;
  }

  /**
   * Append the specified byte value to the end of the list. Returns
   * the number of bytes written.
   */
  @Override
  public int writeByte(int a) {
    ensureCapacity(1);
    buffer[length++] = (byte)a;
    return 1;
  }

  /**
   * Attempts to skip over n bytes of input discarding the skipped bytes. This method
   * may skip over some smaller number of bytes, possibly zero. This may result from
   * any of a number of conditions; reaching end of file before n bytes have been
   * skipped is only one possibility. This method never throws an EOFException.
   * The actual number of bytes skipped is returned. If n is negative, no bytes are skipped.
   */
  @Override
  public long skip(long n) {
    if (n < 0)
      return 0;
    long count = Math.min(n, available());
    anchor = anchor + (int)count;
    return count;
  }

  /**
   * Returns true if this ByteArray has no bytes left to read.
   */
  @Override
  public boolean isEmpty() {
    return available() <= 0;
  }

  /**
   * Append the specified byte values to the end of the list.
   */
  @Override
  public int writeBytes(byte[] array) {
    ensureCapacity(array.length);
    System.arraycopy(array, 0, buffer, length, array.length);
    length += array.length;
    return array.length;
  }

  @Override
  public int hashCode() {
    return CodecUtil.hashBytes(buffer, 0, length);
  }

  /**
   * Grow the buffer so that count more bytes fit.
   */
  private void ensureCapacity(int count) {
    if (length + count < buffer.length)
      return;
    // Double array size
    int size = Math.max(1, buffer.length * 2);
    while (size <= length + count)
      size *= 2;
    byte[] buffer2 = new byte[size];
    System.arraycopy(buffer, 0, buffer2, 0, length);
    buffer = buffer2;
  }

  /**
   * Mark the current anchor in the stream so that reset() reads from this point.
   * Only a single mark operation is supported.
   */
  @Override
  public void mark() {
    mark = anchor;
  }

  public String readString(int count) throws BufferException {
    if (count < 0)
      Assertions.checkAssertion(false, "ByteArray corrupt - negative string length");
    int i = anchor;
    if (i + count > length)
      throw new BufferException("String size is set larger than available bytes");
    anchor = i + count;
    return BaseCodec.decodeUtf8Range(buffer, i, count);
  }

  @Override
  public String toString() {
    return StringMisc.hexBytes(buffer, 0, length);
  }

  /**
   * Reads a string prefixed by its int length.
   */
  public String readPrefixedString() throws BufferException {
    int strLen = readInt2();
    return readString(strLen);
  }

  @Override
  public int accept(ByteVisitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public int read2() throws BufferException {
    return readByte();
  }

  public boolean readBoolean() throws BufferException {
    return readByte() != 0;
  }

  /**
   * Returns true if mark is supported.
   */
  @Override
  public boolean isResettable() {
    return true;
  }
}
