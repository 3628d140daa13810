package prirono;

/**
 * A hierarchical key naming a place in the system, such as the watchdog entry of a
 * component: a path of parts, each with a kind and a name.
 */
public final class EndpointKey {
    private final EndpointKey parent;
    private final int kind;
    private final String name;

    public EndpointKey(String name) {
        this(null, 0, name);
    }

    private EndpointKey(EndpointKey parent, int kind, String name) {
        this.parent = parent;
        this.kind = kind;
        this.name = name;
    }

    /** The key of the part with the given kind and name below this key. */
    public EndpointKey withPart(int kind, String name) {
        return new EndpointKey(this, kind, name);
    }

    public EndpointKey getParent() {
        return parent;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EndpointKey)) return false;
        EndpointKey k = (EndpointKey) o;
        return kind == k.kind && name.equals(k.name) && (parent == null ? k.parent == null : parent.equals(k.parent));
    }

    @Override
    public int hashCode() {
        return (parent == null ? 0 : parent.hashCode() * 31) + kind * 17 + name.hashCode();
    }

    @Override
    public String toString() {
        return parent == null ? name : parent + "/" + name;
    }
}
