/*
 * A WaitMonitor whose text form is the key's toString, then a space, then the label.
 */
package prirono;

/**
 * Monitor described by an object and a label
 */
public class NamedKey extends WaitMonitor {
    @Override
    public String toString() {
        return key.toString() + " " + label;
    }

    NamedKey(Object a, String b) {
        key = a;
        label = b;
    }

    private final Object key;
    private final String label;
}
