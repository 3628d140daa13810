package prirono;

import java.io.IOException;
import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public interface DataStream extends BaseStream {
    int readInto(OctoBuffer b, int size) throws IOException;

    int readFrom(WritableBuffer target) throws IOException;

    EndPoint getHeader();

    boolean writeHeader(EndPoint http) throws IOException;

    void flush() throws IOException;

    boolean isOpen() throws IOException;
}
