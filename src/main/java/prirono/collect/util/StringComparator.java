package prirono.collect.util;

public class StringComparator implements ObjectComparator{
    /**
     * Comparator ordering objects lexicographically by their
     * String.valueOf form; null sorts first.
     */
     StringComparator() {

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
        return String.valueOf(obj1).compareTo(String.valueOf(obj2));
    }
}
