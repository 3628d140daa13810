package prirono;

/**
 * The factory used when the configuration names no other: it has no settings of its own.
 */
final class DefaultFactory implements Factory {
    @Override
    public String toString() {
        return "default factory";
    }
}
