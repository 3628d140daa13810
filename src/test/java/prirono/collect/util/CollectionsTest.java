package prirono.collect.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

/** The own collection library: maps, lists, sets, iterators and comparators. */
public class CollectionsTest {

    @Test
    public void hashMapStoresNullKeysAndGrows() {
        HashMap m = new HashMap(2);
        for (int i = 0; i < 100; i++) assertNull(m.put("k" + i, Integer.valueOf(i)));
        assertEquals(Integer.valueOf(5), m.put("k5", "five"));
        assertNull(m.put(null, "nothing"));
        assertEquals(101, m.size());
        assertEquals("five", m.get("k5"));
        assertEquals("nothing", m.get(null));
        assertTrue(m.containsKey(null));
        assertEquals(Integer.valueOf(99), m.remove("k99"));
        assertNull(m.remove("k99"));
        assertEquals(100, m.size());
        assertTrue(m.capacity() >= 100);
        assertTrue(m.checkHashcodes());
    }

    @Test
    public void hashMapIteratorVisitsEveryEntryAndRemoves() {
        HashMap m = new HashMap();
        m.put("a", "1");
        m.put("b", "2");
        m.put("c", "3");
        MMapIterator it = m.iterator();
        int seen = 0;
        while (it.hasNext()) {
            Object key = it.next();
            assertEquals(m.get(key), it.value());
            if (key.equals("b")) assertEquals("2", it.remove());
            seen++;
        }
        assertEquals(3, seen);
        assertEquals(2, m.size());
        assertFalse(m.containsKey("b"));
        assertSame(SetIterator.EMPTY, new HashMap().iterator());
    }

    @Test
    public void mapsCompareAndCompact() {
        HashMap a = new HashMap();
        a.put("x", "1");
        a.put("y", "2");
        HashMap b = new HashMap(a);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.put("y", "3");
        assertFalse(a.equals(b));
        MapComparator cmp = new MapComparator(Comparators.stringComparator, Comparators.stringComparator);
        assertTrue(cmp.compare(a, b) < 0);
        HashMap one = new HashMap();
        one.put("k", "v");
        MapCollection compact = one.fixMap();
        assertEquals("v", compact.get("k"));
        assertEquals(1, compact.size());
        assertSame(MapCollection.EMPTY, new HashMap().fixMap());
        assertTrue(MapCollection.EMPTY.isEmpty());
        ArrayMap attributes = new ArrayMap();
        attributes.put("k", "1");
        assertEquals("1", attributes.put("k", "2"));
        assertEquals("2", attributes.get("k"));
        assertEquals(1, attributes.size());
    }

    @Test
    public void ringListWrapsAndRemovesInTheMiddle() {
        RingList l = new RingList(4);
        l.addLast("c");
        l.addLast("d");
        l.addFirst("b"); // head moves back over the array's start
        l.addFirst("a");
        l.addLast("e");  // grows
        assertArrayEquals(new Object[]{"a", "b", "c", "d", "e"}, l.keys());
        assertEquals("c", l.removeAt(2));
        assertEquals("d", l.removeAt(2));
        assertArrayEquals(new Object[]{"a", "b", "e"}, l.keys());
        assertEquals(2, l.indexOf("e"));
        assertEquals("a", l.poll());
        assertEquals("e", l.getLast());
        l.reset();
        assertNull(l.poll());
        try {
            l.getFirstKey();
            fail("expected NoSuchElementException");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void cursorsRemoveWhileIterating() {
        DoubleLinkedList d = new DoubleLinkedList();
        RingList r = new RingList();
        for (int i = 0; i < 6; i++) {
            d.add(Integer.valueOf(i));
            r.add(Integer.valueOf(i));
        }
        for (Cursor c : new Cursor[]{d.listIterator(), r.listIterator()}) {
            while (c.hasNext()) {
                if (((Integer) c.next()).intValue() % 2 == 1) c.remove();
            }
        }
        assertArrayEquals(new Object[]{0, 2, 4}, d.keys());
        assertArrayEquals(new Object[]{0, 2, 4}, r.keys());
        assertTrue(d.remove(Integer.valueOf(2)));
        assertFalse(d.remove(Integer.valueOf(2)));
        assertEquals(Integer.valueOf(4), d.getLast());
    }

    @Test
    public void hashArraySetKeepsInsertionOrder() {
        HashArraySet s = new HashArraySet(1);
        assertTrue(s.addLast("b"));
        assertTrue(s.addLast("c"));
        assertTrue(s.addFirst("a"));
        assertFalse(s.add("c"));
        assertArrayEquals(new Object[]{"a", "b", "c"}, s.keys());
        assertTrue(s.remove("a"));
        assertEquals("b", s.getFirstKey());
        SetIterator it = s.locationIterator();
        assertEquals("b", it.next());
        assertEquals("b", it.current()); // removes the one just returned
        assertArrayEquals(new Object[]{"c"}, s.keys());
    }

    @Test
    public void listenerSetRunsInOrderAndOnlyOnce() {
        final StringBuilder ran = new StringBuilder();
        Runnable a = new Runnable() { public void run() { ran.append('a'); } };
        Runnable b = new Runnable() { public void run() { ran.append('b'); } };
        ListenerSet set = new ListenerSet(2);
        assertTrue(set.add(b));
        assertTrue(set.addFirst(a));
        assertFalse(set.add(a));
        for (IIterator i = set.keyIterator(); i.hasNext();) ((Runnable) i.next()).run();
        assertEquals("ab", ran.toString());
        set.unregister(a);
        assertSame(b, set.getFirstKey());
    }

    @Test
    public void orderedCacheEvictsBySmallestData() {
        OrderedCache cache = new OrderedCache(Comparators.longComparator);
        cache.put("x", Long.valueOf(30));
        cache.put("y", Long.valueOf(10));
        cache.put("z", Long.valueOf(20));
        assertEquals(Long.valueOf(30), cache.put("x", Long.valueOf(5)));
        assertEquals("x", cache.evict());
        assertEquals("y", cache.evict());
        assertEquals(1, cache.size());
        assertEquals(Long.valueOf(20), cache.get("z"));
    }

    @Test
    public void objectLongMapAndObjectList() {
        ObjectLongMap m = new ObjectLongMap(-1L, 1, 0.75f);
        for (int i = 0; i < 20; i++) m.put("k" + i, i * 10L);
        assertEquals(190L, m.get("k19"));
        assertEquals(-1L, m.get("absent"));
        assertEquals(20, m.size());
        ObjectList list = new ObjectList(1);
        list.add("p");
        list.add("q");
        list.add("r");
        assertEquals("p", list.poll());
        list.add("s");
        IIterator it = list.iterator();
        assertEquals("q", it.next());
        assertEquals(3, it.size());
    }

    @Test
    public void comparatorsOrderNullFirst() {
        assertTrue(Comparators.stringComparator.compare(null, "a") < 0);
        assertEquals(0, Comparators.toStringComparator.compare("ABC", "abc"));
        assertTrue(Comparators.longComparator.compare(Long.valueOf(3), Long.valueOf(2)) > 0);
        CollectionComparator lists = new CollectionComparator(Comparators.stringComparator);
        assertTrue(lists.compare(new RingList(new Object[]{"a", "b"}, true), new RingList(new Object[]{"a"}, true)) > 0);
    }
}
