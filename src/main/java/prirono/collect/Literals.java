package prirono.collect;

/** Keeps string constants in one shared, interned instance. */
public final class Literals {
    private Literals() {
    }

    /** The interned form of the given literal. */
    public static String identity(String literal) {
        return literal == null ? null : literal.intern();
    }
}
