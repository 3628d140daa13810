package prirono;

/**
 * An address property that rejects every value, in every context.
 */
public final class RejectingRule extends AddressProperty {
    RejectingRule(String name, int id) {
        super(name, id);
    }

    @Override
    public boolean accepts(Object value) {
        return false;
    }
}
