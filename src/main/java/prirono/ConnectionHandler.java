/*
 * Closeable handle that can accept tasks through submit.
 */
package prirono;

public interface ConnectionHandler extends Closeable, Handle {
    @Override
    boolean submit(Runnable task);
}
