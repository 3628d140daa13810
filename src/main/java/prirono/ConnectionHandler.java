package prirono;

public interface ConnectionHandler extends Closeable, Handle {
}
