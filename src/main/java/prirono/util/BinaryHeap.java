package prirono.util;

import prirono.collect.util.ObjectComparator;

/**
 * Binary min-heap, where a minimum element is at the top of the structure.
 * A comparator is used to order the tree.
 */
public final class BinaryHeap {

  protected int size = 0;
  protected Object[] heap;
  protected final ObjectComparator comparator;

  public BinaryHeap(ObjectComparator comparator, int initialLength) {
    this.heap = new Object[initialLength <= 0 ? 1 : initialLength];
    this.comparator = comparator;
  }

  private void siftDown(int array, Object value) {
    while (true) {
      int child = leftIndex(array);
      if (child >= size)
        break;

      int right = rightIndex(array);
      if (right < size && comparator.compare(heap[child], heap[right]) >= 0)
        child = right;

      if (comparator.compare(value, heap[child]) <= 0)
        break;

      // Move child to parent
      heap[array] = heap[child];
      array = child;
    }
    heap[array] = value;
  }

  public void insert(Object value) {
    ensureCapacity(1);
    int array = size++;
    while (array > 0) {
      int parent = parentIndex(array);
      if (comparator.compare(value, heap[parent]) >= 0)
        break;
      // Move parent to child
      heap[array] = heap[parent];
      array = parent;
    }
    heap [array] = value;
  }

  private void ensureCapacity(int capacity) {
    if (size + capacity > heap.length) {
      Object _new[] = new Object[Math.max(size + capacity, heap.length * 3 / 2 + 1)];
      System.arraycopy(heap, 0, _new, 0, heap.length);
      this.heap = _new;
    }
  }

  /**
   * Remove the minimum value. Return null if the heap is empty.
   */
  public Object removeMin() {
    if (size < 1)
      return null;
    Object ret = heap [0];
    size--;
    siftDown(0, heap[size]);
    heap[size] = null;
    return ret;
  }

  protected final int parentIndex(int c) {
    return (c - 1) / 2;
  }

  protected final int leftIndex(int a) {
    return a * 2 + 1;
  }

  protected final int rightIndex(int a) {
    return (a + 1) * 2;
  }
}
