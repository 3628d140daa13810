package prirono;

/**
 * A channel that can be registered with a selector.
 */
public interface Selectable {
    SelectionHandler register2(AbstractCollectionSource selector);

    void setBlocking(boolean blocking);

    void close();
}
