package prirono.util;

/** A source location that is known only by a name. */
public final class NamedSource extends SourceLocation {
    private final String name;

    public NamedSource(String name) {
        this.name = name;
    }

    public String describe() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof NamedSource && ((NamedSource) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
