/*
 * Orders two maps first by size, then by their key sets, then by their values taken in ascending
 * key order, using one comparator for keys and another for values; maps with the same keys mapped
 * to values that compare equal give 0.
 */
package prirono.collect.util;

import prirono.util.ArrayUtils;

public final class MapComparator implements ObjectComparator
{
    private final ObjectComparator keyComparator;
    private final ObjectComparator valueComparator;

    public MapComparator(ObjectComparator keyComparator,ObjectComparator valueComparator)
    {
        this.keyComparator=keyComparator;
        this.valueComparator=valueComparator;
    }

    public int compare(Object p0,Object p1)
    {
        final MapCollection m0=(MapCollection)p0;
        final MapCollection m1=(MapCollection)p1;
        // compare sizes
        final int sizeCompare=m0.size()-m1.size();
        if (sizeCompare!=0) return sizeCompare;
        if (m0.isEmpty()) return 0;
        // First make sure same keys exist
        final Object[] keys0=m0.keys();
        for(int i=0;i<keys0.length;i++)
        {
            final Object key=keys0[i];
            if (!m1.containsKey(key))
            {
                // This key of m0 is not in m1;
                // find the smallest key of m0 missing from m1 and check if m1 has a smaller missing one.
                Object min=key;
                // Keys before index i are all present in m1, so this scan finds the smallest key
                // of m0 that m1 lacks.
                for(int j=i+1;j<keys0.length;j++)
                {
                    final Object k0=keys0[j];
                    if (!m1.containsKey(k0))
                    {
                        if (keyComparator.compare(k0,min)<0) min=k0;
                    }
                }
                final IMapIterator iter=m1.pairIterator();
                while(iter.hasNext())
                {
                    final Object k1=iter.nextKey();
                    if (!m0.containsKey(k1))
                    {
                        // Example: m0 {a,c} and m1 {a,b}: min is c, and m1's extra key b is
                        // smaller, so m0 sorts after m1.
                        if (keyComparator.compare(k1,min)<0) return 1;
                    }
                }
                // Sizes are equal here, so a key missing from m1 means m1 has extra keys too, and
                // none of them is smaller than min, so m0 sorts first.
                return -1;
            }
        }
        ArrayUtils.sortInPlace(keys0,keyComparator);
        // Then make sure the list of identical keys is identically mapped.
        for(int i=0;i<keys0.length;i++)
        {
            final Object key=keys0[i];
            final int valueC=valueComparator.compare(m0.get(key),m1.get(key));
            if (valueC!=0) return valueC;
        }
        return 0;
    }
}
