package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.CharBuffer;

/**
 * A linked list implementation.
 * <p>
 * It is a low level implementation (i.e. like data structures in C rather than C++ or Java)
 * The user must not change the nodes in any way without making sure that it doesn't interfere
 * with the list or ALL iterator's.
 */

public final class DoubleLinkedList implements SimpleCollection {
    private Node head = null;//Empty
    private int size = 0;
    private int modCount = 0;

    // List of free nodes
    private Node freeList = null;
    private int freeCount = 0;
    private final int maxFree;            // list nodes per extra node allowed in the free list
    private final int minFree;            // number of free nodes always allowed

    private final void unlink(Node node) {
        modCount++;
        if (--size == 0) {
            head = null;
        } else {
            node.next.prev = node.prev;
            node.prev.next = node.next;
            if (head == node) {
                head = head.next;
            }
        }
        recycle(node);
    }

    /**
     * Insert a new Node before head, i.e. at the end of the list.
     *
     * @param node input
     * @return true.
     */
    private boolean insertNode(Node node) {
        // Check if this is the first node
        if (head == null) {
            return setSingleNode(node);
        }
        // Insert new before head, i.e. at the end
        node.next = head;
        node.prev = head.prev;
        head.prev = node;
        node.prev.next = node;
        return true;
    }

    public int copyTo(Object[] newObjects, int i) {
        int j = i;
        Node node = head;
        for (int k = 0; k < size; k++) {
            newObjects[j] = node.value;
            node = node.next;
            j++;
        }
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        if (size == 0) {
            return "{}";
        }
        CharBuffer buffer = new CharBuffer();
        Node node = head;
        buffer.appendChar2('{');
        for (int k = 0; k < size - 1; k++) {
            buffer.append(node.value);
            buffer.appendChar2(',');
            node = node.next;
        }
        buffer.append(node.value);
        buffer.appendChar2('}');
        return buffer.toString();
    }

    /**
     * Get a node from the list or null.
     *
     * @param obj input
     * @return the node or null.
     */
    private final Node findNode(Object obj) {
        Node node = head;
        int k;
        if (obj == null) {
            for (k = 0; k < size; k++) {
                if (node.value == null) {
                    return node;
                }
                node = node.next;
            }
        } else {
            for (k = 0; k < size; k++) {
                if (obj == node.value || obj.equals(node.value)) {
                    return node;
                }
                node = node.next;
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }


    /**
     * Adds an element to this list.  This element is
     * added to the head of the list.
     *
     * @param elem input
     */
    public void addFirst(Object elem) {
        Node nw = newNode(elem);
        if (head == null) {
            setSingleNode(nw);
        } else {
            nw.next = head;
            nw.prev = head.prev;
            head.prev.next = nw;
            head.prev = nw;
            head = nw;
        }
    }

    public DoubleLinkedList() {
        this.maxFree = 8 * 16;
        this.minFree = 8 * 1;
    }

    public boolean remove(Object elem) {
        return removeElement(elem);
    }

    public boolean removeElement(Object elem) {
        Node node = findNode(elem);
        if (node == null) {
            return false;
        }
        unlink(node);
        return true;
    }

    /**
     * Add a node to the list of free nodes.
     *
     * @param node input
     */
    private final void recycle(Node node) {
        // We have the option of always removing but putting
        // back to the free list can save us creating instances
        // that can become garbage (and use CPU time to collect
        // in the systems thread).
        // If list is small then we use the free list to conserve CPU
        // time. If it grows large we instead release the node.
        if (freeCount < minFree || freeCount < size / maxFree) {
            // This is a simple add to the free list !
            freeCount++;
            node.next = freeList;
            node.prev = null;  // Easy to detect that it is free !
            node.value = null;
            freeList = node;
        }
    }

    /**
     * Size of the list.
     *
     * @param list input
     * @return the list size.
     */
    static int sizeOf(DoubleLinkedList list) {
        return list.size;
    }

    @Override
    public Object getLast() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return head.prev.value;
    }

    /**
     * Remove entry from list.
     *
     * @param index input
     * @return the removed element.
     */
    public Object removeAt(int index) {
        Node node = nodeAt(index);
        Object result = node.value;
        unlink(node);
        return result;
    }

    /**
     * Take a node from the list of free nodes or create a new one.
     *
     * @param value input
     * @return the node.
     */
    private final Node newNode(Object value) {
        modCount++;
        size++;
        if (freeCount == 0) {
            return new Node(value);
        }
        Node result = freeList;
        freeList = result.next;
        freeCount--;
        result.value = value;
        return result;
    }

    @Override
    public boolean addLast(Object elem) {
        return insertNode(newNode(elem));
    }

    private boolean setSingleNode(Node node) {
        head = node;
        node.next = node;
        node.prev = node;
        return true;
    }

    @Override
    public Cursor listIterator() {
        return isEmpty() ? SetIterator.EMPTY : new DoubleLinkedListIterator(this, 0);
    }

    static int modCountOf(DoubleLinkedList list) {
        return list.modCount;
    }

    @Override
    public boolean addAll(Collection coll) {
        for (IIterator it = coll.iterator(); it.hasNext();) {
            addLast(it.next());
        }
        return true;
    }

    @Override
    public Object[] keys() {
        Object[] array = new Object[size];
        copyTo(array, 0);
        return array;
    }

    @Override
    public void add(Object obj) {
        addLast(obj);
    }

    public boolean addAll(DoubleLinkedList obj) {
        boolean ret = false;

        Node node = obj.head;
        int count = obj.size;
        for (int k = 0; k < count; k++) {
            ret = true;
            addLast(node.value);
            node = node.next;
        }
        return ret;
    }

    @Override
    public int keys(Object[] array) {
        return copyTo(array, 0);
    }

    @Override
    public IIterator iterator() {
        return listIterator();
    }

    /**
     * Return node at index.
     *
     * @param index input
     * @return node.
     */
    private Node nodeAt(int index) {
        Node node;
        if (index >= 0 && index < size) {
            int k;
            if (index <= size >>> 1) {
                node = head;
                for (k = 0; k < index; k++) {  // in the first half
                    node = node.next;
                }
            } else {
                node = head;
                for (k = 0, index = size - index; k < index; k++) { // startindex in second half
                    node = node.prev;
                }
            }
        } else {
            throw new IndexOutOfBoundsException("Linkedlist does not have an entry " + index + ". Size is " + size);
        }
        return node;
    }

    @Override
    public Object getFirstKey() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return head.value;
    }

    public Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return removeAt(0);
    }

    /**
     * For performance we expose the node for iterators.
     *
     * @param list  input
     * @param index input
     * @return the node.
     */
    static Node nodeAt(DoubleLinkedList list, int index) {
        return list.nodeAt(index);
    }

    @Override
    public boolean containsKey(Object element) {
        return findNode(element) != null;
    }

    @Override
    public Object get(int index) {
        return nodeAt(index).value;
    }

    /**
     * Same as removeAt but for an existing node i.e. faster.
     */
    static void unlink(DoubleLinkedList list, Node node) {
        list.unlink(node);
    }

    /**
     * Size of the list.
     *
     * @return the list size.
     */
    @Override
    public int size() {
        return size;
    }
}
