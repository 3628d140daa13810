/*
 * Orders objects by their toString text ignoring case through Comparators.compareIgnoreCase, with
 * null before any other object and identical references equal.
 */
package prirono.collect.util;

public class ToStringComparator implements ObjectComparator {

    ToStringComparator() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return 0;
        }
        if (obj1 == null) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }
        return Comparators.compareIgnoreCase(obj1.toString(), obj2.toString());
    }
}
