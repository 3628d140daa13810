/*
 * Iterates a DoubleLinkedList by holding both a position, cursor, and the node at that position,
 * nextNode, so stepping follows one link instead of walking from the head. When canRemove is true,
 * nextNode has not been returned yet and next hands it out without moving; after remove unlinks a
 * node, nextNode is its successor, which now sits at the same cursor. The list's modCount is
 * compared on next and hasNext, and remove refreshes the expected count so its own change is not
 * reported.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;

public final class DoubleLinkedListIterator implements Cursor {

    final DoubleLinkedList list;
    private boolean canRemove;
    private Object lastReturned;
    private int expectedModCount;
    private int cursor;
    private Node nextNode;

    @Override
    public Object remove() {
        if (canRemove) {//Current is not set to null, so we don't need to step
            return lastReturned;//Already removed
        } else {
            canRemove = true;
            // Reached only after next returned nextNode, so this unlinks the node just returned.
            lastReturned = nextNode.value;
            Node oldNode = nextNode;
            nextNode = oldNode.next;
            DoubleLinkedList.unlink(list, oldNode);
            expectedModCount = DoubleLinkedList.modCountOf(list);
            return lastReturned;
        }
    }

    public DoubleLinkedListIterator(DoubleLinkedList list, int index) {
        this.list = list;
        canRemove = true;
        lastReturned = null;
        expectedModCount = DoubleLinkedList.modCountOf(list);

        if (DoubleLinkedList.sizeOf(list) == 0) {
            cursor = 0;
            this.nextNode = null;
            return;
        }

        if (index >= 0) {
            cursor = index;
            nextNode = DoubleLinkedList.nodeAt(list, cursor);
        } else {
            // A negative index counts from the end: with size 5, index -2 gives cursor 4 and its
            // node, while -1 gives cursor 5 with the head node.
            cursor = index + DoubleLinkedList.sizeOf(list) + 1;
            if (cursor == DoubleLinkedList.sizeOf(list)) {
                nextNode = DoubleLinkedList.nodeAt(list, 0);
            } else {
                nextNode = DoubleLinkedList.nodeAt(list, cursor);
            }
        }
    }

    @Override
    public Object next() {
        checkForComodification();
        if (!hasNext()) {// Causes a checkForComodification()
            throw new NoSuchElementException();
        }

        if (canRemove) {//Current is not set to null, so we don't need to step
            canRemove = false;
            lastReturned = null;
            return nextNode.value;
        } else {
            cursor++;
            // Follows the link, so a step costs one hop instead of the walk nodeAt does.
            nextNode = nextNode.next;
            return nextNode.value;
        }
    }

    @Override
    public int size() {
        return DoubleLinkedList.sizeOf(list);
    }

    @Override
    public boolean hasNext() {
        checkForComodification();
        if (canRemove) {
            return cursor < DoubleLinkedList.sizeOf(list);
        } else {//Pointer don't step
            return cursor + 1 < DoubleLinkedList.sizeOf(list);
        }
    }

    private void checkForComodification() {
        if (expectedModCount != DoubleLinkedList.modCountOf(list)) {
            Assertions.debugCheck(false, "Concurrent error in LinkedList, got " + DoubleLinkedList.modCountOf(list) + " expected " + expectedModCount + " after " + cursor);
        }
    }
}
