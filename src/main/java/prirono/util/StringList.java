/*
 * A growable array of strings. When full, the array grows to 1.5 times its length but at least 4,
 * keeping the first size entries. Example: capacity 64 grows to 96, and capacity 1 or 2 grows to
 * 4. A capacity of 0 shares ArrayUtils.EMPTY_STRINGS rather than allocating, and clear() keeps the
 * capacity.
 */
package prirono.util;

final public class StringList
    implements StringCollection
{
    private String[] items;
    private int size = 0;

    final private void ensureCapacity()
    {
        if (size == items.length)
        {
            String[] newArray = new String[Math.max(items.length*3/2, 4)];
            System.arraycopy(items, 0, newArray, 0, size);
            items = newArray;
        }
    }

    @Override
    public String toString() {
        return StringMisc.formatArray(items, 0, size);
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public int size()
    {
        return size;
    }

    public String get(int i) {return items[i];}

    public StringList(int initialCapacity)
    {
        if (initialCapacity != 0)
        {
            items = new String[initialCapacity];
        }
        else
        {
            items = ArrayUtils.EMPTY_STRINGS;
        }
    }

    public StringList()
    {
        this(64);
    }

    public void add(String s)
    {
        ensureCapacity();
        // Capacity is ensured first, so this write always fits.
        items[size++] = s;
    }

    public void clear()
    {
        for(int i = 0; i < size; i++)
        {
            // Drops the references so the strings can be collected while the array is kept for
            // reuse.
            items[i] = null;
        }
        size = 0;
    }
}
