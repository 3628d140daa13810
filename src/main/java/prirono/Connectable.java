/*
 * A Handle whose priority is read and set through a WritableBuffer, with WriteHandler listeners
 * and close, reset and size operations.
 */
package prirono;

import prirono.util.WritableBuffer;

public interface Connectable extends Handle {

    int getPriority(WritableBuffer buf);

    int setPriority(WritableBuffer buf, int newlevel);

    void addListener(WriteHandler h);

    void removeListener(WriteHandler h);

    @Override
    void close();

    void reset();

    int size();
}
