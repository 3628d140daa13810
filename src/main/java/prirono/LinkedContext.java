package prirono;

/**
 * A context linked to the component it belongs to.
 */
public class LinkedContext {
    protected final Stallable context;

    public LinkedContext(Stallable context) {
        this.context = context;
    }

    /** The component of this context. */
    public final Stallable getComponent() {
        return context;
    }
}
