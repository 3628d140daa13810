package prirono;

import prirono.util.BufferException;
import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;

/**
 * An ID3v2 (version 2.3 or 2.4) tag parsed from a buffer: the header
 * ("ID3", version, flags, syncsafe size), an optional extended header and
 * the frames up to the padding. Frames are kept by identifier; text frames
 * (identifiers starting with 'T') and the stream's own frames (starting with
 * '0') are read as text frames, other frames are skipped.
 */
public final class Id3v2Tag {
    private final java.util.HashMap<String, Id3Frame> frames = new java.util.HashMap<>();
    private final int version;

    public Id3v2Tag(OctoBuffer buf) throws CharDecodeException {
        try {
            if (buf.readUnsignedByte() != 'I' || buf.readUnsignedByte() != 'D' || buf.readUnsignedByte() != '3') {
                throw new CharDecodeException("Not an ID3v2 tag");
            }
            version = buf.readUnsignedByte();
            buf.readUnsignedByte(); // revision
            int flags = buf.readUnsignedByte();
            if (version < 3 || version > 4) throw new CharDecodeException("Unsupported ID3v2 version " + version);
            int remaining = readSyncsafe(buf);
            if ((flags & 0x40) != 0) {
                // extended header: its size counts itself in 2.4 but not in 2.3
                int extSize = version == 4 ? readSyncsafe(buf) - 4 : readInt(buf);
                if (extSize < 0) throw new CharDecodeException("Bad extended header size");
                buf.skip(extSize);
                remaining -= extSize + 4;
            }
            while (remaining >= 10) {
                int id = readInt(buf);
                if (id == 0) break; // padding
                int size = version == 4 ? readSyncsafe(buf) : readInt(buf);
                buf.readUnsignedByte();
                buf.readUnsignedByte(); // frame flags
                remaining -= 10;
                if (size < 0 || size > remaining || size > buf.getSize()) {
                    throw new CharDecodeException("Bad ID3v2 frame size " + size);
                }
                byte[] body = buf.readBytes2(size);
                remaining -= size;
                String name = Id3Frame.idToString(id);
                char first = name.charAt(0);
                if (size > 0 && (first == 'T' || first == '0')) {
                    frames.put(name, new Id3TextFrame(id, new OctoBuffer(body).subBuffer(size), size));
                }
            }
        } catch (BufferException e) {
            throw new CharDecodeException("Truncated ID3v2 tag: " + e.getMessage());
        }
    }

    /** The frame with the given identifier, or null. */
    public Id3Frame getFrame(String id) {
        return frames.get(id);
    }

    public int getVersion() {
        return version;
    }

    private static int readInt(OctoBuffer buf) throws BufferException {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | buf.readUnsignedByte();
        return v;
    }

    /** Reads a 28-bit integer stored in the low seven bits of four bytes. */
    private static int readSyncsafe(OctoBuffer buf) throws BufferException {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 7) | (buf.readUnsignedByte() & 0x7F);
        return v;
    }
}
