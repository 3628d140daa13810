/*
 * Iterates a RingList by logical index, reading through getUnchecked after checking cursor against
 * the size itself. canRemove true means the element at cursor has not been returned, so next
 * returns it without stepping; remove deletes the last returned element, leaves cursor on the
 * element that shifted into its place, and sets canRemove again so the following next returns that
 * element. The list's modCount is checked on next, hasNext and remove, and remove refreshes the
 * expected count after its own change.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;

public final class RingListIterator implements Cursor {

    final RingList list;
    private boolean canRemove;
    private Object lastReturned;
    private int cursor;
    private int expectedModCount;

    @Override
    public Object next() {
        checkForComodification();
        if (canRemove) {//Current is not set to null, so we don't need to step
            if (cursor >= RingList.sizeOf(list)) {
                throw new NoSuchElementException();
            }
            canRemove = false;
            lastReturned = null;
            return list.getUnchecked(cursor);
        } else {
            if (cursor + 1 >= RingList.sizeOf(list)) {
                throw new NoSuchElementException();
            }
            cursor++;
            return list.getUnchecked(cursor);
        }
    }

    private void checkForComodification() {
        if (expectedModCount != RingList.modCountOf(list)) {
            Assertions.debugCheck(false, "Concurrent error. Version is " + RingList.modCountOf(list) + " expected " + expectedModCount + ". Size=" + RingList.sizeOf(list) + ". Index=" + cursor);
        }
    }

    @Override
    public boolean hasNext() {
        checkForComodification();
        if (canRemove) {
            return cursor < RingList.sizeOf(list);
        } else {//Pointer don't step
            return cursor + 1 < RingList.sizeOf(list);
        }
    }

    public RingListIterator(RingList list, int cursor) {
        this.list = list;
        canRemove = true;
        lastReturned = null;
        this.cursor = cursor;
        expectedModCount = RingList.modCountOf(list);
    }

    @Override
    public Object remove() {
        checkForComodification();
        if (canRemove) {
            // A second remove without a next in between removes nothing and returns the element
            // removed before, or null before any next.
            return lastReturned;//Already removed
        }

        canRemove = true;
        lastReturned = list.getUnchecked(cursor);
        list.removeAt(cursor);
        expectedModCount = RingList.modCountOf(list);
        return lastReturned;
    }

    @Override
    public int size() {
        return RingList.sizeOf(list);
    }
}
