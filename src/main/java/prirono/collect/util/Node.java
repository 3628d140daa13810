package prirono.collect.util;

/** A node of {@link DoubleLinkedList}: the value and the links to its neighbours. */
final class Node {
    Object value;
    Node next;
    Node prev;

    Node(Object value) {
        this.value = value;
    }
}
