package prirono.collect.util;

public class LongComparator implements ObjectComparator {

    LongComparator() {
    }

    /**
     * Compares two Long values for order; null sorts first.
     *
     * @param left  the first Long to be compared.
     * @param right the second Long to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     * @throws ClassCastException if the arguments are not Long values.
     */
    @Override
    public int compare(Object left, Object right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return Comparators.compareLongs(((Long) left).longValue(), ((Long) right).longValue());
    }
}
