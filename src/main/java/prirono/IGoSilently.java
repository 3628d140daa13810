package prirono;

/**
 * The shutdown result that asks a component to go down without reporting an error.
 */
public final class IGoSilently {
    public static final IGoSilently INSTANCE = new IGoSilently();

    private IGoSilently() {
    }

    @Override
    public String toString() {
        return "silently";
    }
}
