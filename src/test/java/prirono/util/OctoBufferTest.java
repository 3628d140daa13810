package prirono.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The ring byte buffer: numbers, wrapping, views, moves and streams. */
public class OctoBufferTest {

    @Test
    public void writesAndReadsNumbersBigEndian() {
        OctoBuffer b = new OctoBuffer();
        b.writeShort(0x1234);
        b.writeInt(0xCAFEBABE);
        b.writeByte(0xFF);
        assertEquals(7, b.getSize());
        assertEquals(0x1234, b.readUnsignedShort());
        assertEquals(0xCAFEBABE, b.readInt());
        assertEquals(255, b.readUnsignedByte());
        assertTrue(b.isEmpty());
    }

    @Test
    public void contentWrapsAroundTheBackingArray() {
        OctoBuffer b = new OctoBuffer(8);
        b.write(new byte[]{1, 2, 3, 4, 5, 6});
        assertArrayEquals(new byte[]{1, 2, 3, 4}, b.readBytes(4));
        b.write(new byte[]{7, 8, 9, 10}); // fits by wrapping to the array's start
        assertEquals(8, b.array().length);
        assertTrue(b.isWrapped());
        assertEquals(4, b.length());      // the run up to the array's end
        assertEquals(2, b.wrapLength());  // the part at the array's start
        assertEquals(3, b.indexOf(new byte[]{8, 9}, 0));
        assertEquals(5, b.indexOf((byte) 10, 4)); // from a position in the wrapped part
        assertEquals(-1, b.indexOf((byte) 3, 4)); // a stale byte beyond the content is not found
        assertArrayEquals(new byte[]{5, 6, 7, 8, 9, 10}, b.toByteArray());
        assertArrayEquals(new byte[]{5, 6, 7, 8, 9, 10}, b.getBytes());
        assertTrue(b.isFullArray());
        assertEquals(6, b.getSize()); // looking did not consume
    }

    @Test
    public void growsWhenFull() {
        OctoBuffer b = new OctoBuffer(4);
        b.write(new byte[]{1, 2, 3, 4});
        assertTrue(b.isFull());
        b.writeByte(5);
        assertFalse(b.isFull());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, b.readBytes(5));

        OctoBuffer put = new OctoBuffer(8);
        put.write(new byte[]{1, 2, 3, 4, 5, 6});
        put.putShort(7, 0x1234); // past the array's end: grows, and overwrites nothing
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 0, 0x12, 0x34}, put.toByteArray());
    }

    @Test
    public void readingMoreThanHeldFails() {
        OctoBuffer b = new OctoBuffer();
        b.writeShort(1);
        try {
            b.readInt();
            fail("expected BufferException");
        } catch (BufferException e) {
            assertEquals(2, b.getSize());
        }
        b.clear();
        try {
            b.readByte();
            fail("expected BufferException");
        } catch (BufferException expected) {
        }
    }

    @Test
    public void stringsAndViews() {
        OctoBuffer b = new OctoBuffer();
        b.writeString("h\u00e9llo");
        WritableBuffer view = b.limit(3);
        assertEquals(3, view.getSize());
        assertEquals(6, b.getSize()); // the view shares, nothing consumed
        assertEquals("h\u00e9llo", b.readString());
        assertTrue(b.isEmpty());
    }

    @Test
    public void transferMovesBytesFromTheSource() {
        OctoBuffer src = new OctoBuffer();
        src.write(new byte[]{1, 2, 3, 4, 5});
        OctoBuffer dst = new OctoBuffer();
        assertEquals(3, dst.transferTo(src, 3));
        assertArrayEquals(new byte[]{1, 2, 3}, dst.toByteArray());
        assertArrayEquals(new byte[]{4, 5}, src.toByteArray());
        dst.append(src); // appending a view does not consume it
        assertEquals(2, src.getSize());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, dst.toByteArray());
    }

    @Test
    public void cursorReadsTheBufferAsAStream() throws IOException {
        OctoBuffer b = new OctoBuffer();
        b.write(new byte[]{10, (byte) 200, 30});
        InputStream in = b.getInputStream();
        assertEquals(3, in.available());
        assertEquals(10, in.read());
        assertEquals(200, in.read());
        byte[] rest = new byte[4];
        assertEquals(1, in.read(rest, 0, 4));
        assertEquals(30, rest[0]);
        assertEquals(-1, in.read());
    }

    @Test
    public void byteArrayMarksAndResets() {
        ByteArray a = new ByteArray(new byte[]{0, 0, 0, 7, 9});
        a.mark();
        assertEquals(7, a.readInt2());
        a.reset();
        assertEquals(5, a.available());
        OctoBuffer into = new OctoBuffer();
        Utf8Sink sink = new Utf8Sink(into);
        sink.appendString("\u20ac");
        assertEquals(3, a.accept(sink)); // the sink's UTF-8 bytes are appended
        assertEquals(8, a.available());
    }
}
