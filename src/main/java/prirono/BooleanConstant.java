/*
 * Address property that accepts a value only when it is the Boolean.TRUE instance itself.
 */
package prirono;

/**
 * Address property which accepts only {@link Boolean#TRUE}.
 */
public class BooleanConstant
  extends AddressProperty
{
    @Override public final boolean accepts(Object value) {
        // Identity test: a separately allocated Boolean holding true, or null, is rejected.
        return value==Boolean.TRUE;
    }

    BooleanConstant(String label, int mask, BooleanConstant dummy) {
        this(label, mask);
    }

    BooleanConstant(String label, int mask, BooleanConstant dummy, BooleanConstant dummy2) {
        this(label, mask);
    }

    private BooleanConstant(String label, int mask) {
        super(label, mask);
    }
}
