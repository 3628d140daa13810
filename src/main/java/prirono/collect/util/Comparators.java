package prirono.collect.util;

/**
 * Shared comparators and static comparison helpers.
 */

public final class Comparators {

    /**
     * Compare longs.
     *
     * @param l1 first
     * @param l2 second
     * @return -1, 0 or 1 depending on the two values.
     */
    public static int compareLongs(long l1, long l2) {
        if (l1 < l2) {
            return -1;
        }
        if (l1 > l2) {
            return 1;
        }
        return 0;
    }

    public static final ObjectComparator longComparator = new LongComparator();
    public static final ObjectComparator stringComparator = new StringComparator();
    public static final ObjectComparator toStringComparator = new ToStringComparator();

    /**
     * Compares two strings lexicographically, but ignore casing.
     *
     * @param str1 first string to compare
     * @param str2 second string to compare
     * @return the value <code>0</code> if the two strings are equal;
     *         a value less than <code>0</code> if the first string
     *         is lexicographically less than the second; and a
     *         value greater than <code>0</code> if the first string is
     *         lexicographically greater than the second.
     */
    public static final int compareIgnoreCase(String str1, String str2) {
        if (str1 == str2) return 0;
        if (str1 == null) return -1;
        if (str2 == null) return 1;
        int k = Math.min(str1.length(), str2.length());
        for (int j = 0; j < k; j++) {
            char c1 = str1.charAt(j);
            char c2 = str2.charAt(j);

            if (c1 != c2 && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                c1 = Character.toUpperCase(c1);
                c2 = Character.toUpperCase(c2);
                if (c1 != c2)
                    return c1 - c2;
            }
        }
        return str1.length() - str2.length();
    }
}
