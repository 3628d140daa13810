/*
 * Orders two collections element by element in iteration order using the element comparator, so
 * the first unequal pair decides; when one collection runs out first, the shorter one sorts lower.
 */
package prirono.collect.util;

public final class CollectionComparator implements ObjectComparator
{
    private final ObjectComparator elementComparator;

    public int compare(Object p0, Object p1)
    {
        IIterator iter0=((Collection)p0).iterator();
        IIterator iter1=((Collection)p1).iterator();
        Object v0,v1;
        while(iter0.hasNext())
        {
            // Example: [1,2,3] against [1,2] returns 1 here.
            if (!iter1.hasNext()) return 1;
            v0=iter0.nextKey();
            v1=iter1.nextKey();
            int compare=elementComparator.compare(v0,v1);
            if (compare!=0) return compare;
        }
        if (iter1.hasNext()) return -1;
        return 0;
    }

    public CollectionComparator(ObjectComparator elementComparator)
    {
        this.elementComparator=elementComparator;
    }
}
