/*
 * Keeps HeapLocators in an array-based binary min-heap ordered by the comparator applied to their
 * keys, with the root at slot 1. Each locator records its owning heap and its current slot, and
 * swap keeps that slot in sync, so remove and update find a locator directly through
 * indexOfLocator instead of searching. insert places the new locator at the end and sifts it up.
 * remove fills the hole with the last locator and calls restoreAt, which moves it up or down as
 * needed. update repositions a locator whose key has changed.
 */
package prirono.util;

import prirono.collect.util.Collection;
import prirono.collect.util.Comparator;
import prirono.collect.util.IIterator;
import prirono.collect.util.SetIterator;

/** Binary min-heap of locators, ordered by their keys; slot 0 of the heap array is unused. */
public final class LocatorHeap implements Collection {
  
  @Override
  public Object[] keys() {
    // Slots 1..size are copied in array order, which is heap order rather than sorted order.
    Object[] ab = new Object[size];
    copyKeys(ab, 0);
    return ab;
  }
  
  @Override
  public int keys(Object[] keys) {
    return copyKeys(keys, 0);
  }
  
  
  /**
   * Both locators' stored indexes are rewritten, because indexOfLocator checks that heap[index] is
   * the locator itself.
   */
  private final void swap(int atIndex, int withIndex) {
    HeapLocator tmp = heap[atIndex];
    heap[atIndex] = heap[withIndex]; heap[atIndex].setIndex(atIndex);
    heap[withIndex] = tmp; heap[withIndex].setIndex(withIndex);
  }
  
  /** Inserts a HeapLocator into the LocatorHeap. */
  public HeapLocator insert(HeapLocator heapLocator) {
    // A locator owned by null is free; one already in any heap is rejected before size changes.
    if( !heapLocator.isOwnedBy(null) )
      throw new RuntimeException("Locator already belongs to a heap: " + heapLocator);
    heapLocator.setOwner(this);
    size++;
    // Because slot 0 is unused, slot size must be below heap.length, so the array grows as soon as
    // size reaches its length.
    if( size == heap.length )
      grow();
    heapLocator.setIndex(size);
    heap[size] = heapLocator;
    siftUp(size);
    return heapLocator;
  }
  
  
  /** Removes a HeapLocator from the LocatorHeap.
    *
    * @param heapLocator The HeapLocator to remove from this Container.
    */
  public void remove(HeapLocator heapLocator) {
    final int index = indexOfLocator(heapLocator);
  
    // Remove the HeapLocator, and put the last HeapLocator in its place.
    heap[index] = heap[size];
    // If the removed locator was last, index equals size, so this slot is cleared just below and
    // no reordering follows.
    heap[index].setIndex(index);
    heap[size] = null;
    heapLocator.setOwner(null);
    size--;
    // Restore the heap order.
    if( index <= size )
      restoreAt(index);
  }
  
  
  private int indexOfLocator(HeapLocator heapLocator) {
    final int index = heapLocator.getIndex();
    // Ownership, range and identity are all checked, so a stale or foreign locator fails here
    // instead of corrupting another slot.
    if( !heapLocator.isOwnedBy(this) )
      throw new RuntimeException("The locator " + heapLocator + " is not from this locator heap " + this);
    if( index > size )
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ". Size: " + size);
    if( heap[index] != heapLocator )
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ".\nIs       " + heap[index] + "\nExpected " + heapLocator);
    return index;
  }
  
  public HeapLocator min() {
    if( size == 0 )
      return null;
    return heap[1];
  }
  
  
  @Override
  public IIterator iterator() {
    return iterator2();
  }
  
  /** Same as {@link #min()}. */
  public HeapLocator first() {
    return min();
  }

  public Object peekKey() {
    HeapLocator ze = min();
    return ze == null ? null : ze.getKey();
  }
  
  @Override
  public Object getFirstKey() {
    // On an empty heap min() returns null, so this throws NullPointerException, while peekKey
    // returns null.
    return min().getKey();
  }
  
  public HeapLocator extractMin() {
    if( size == 0 )
      return null;
    // The root is kept before remove overwrites slot 1 with the last locator.
    HeapLocator min = heap[1];
    remove(heap[1]);
    return min;
  }
  
  private final boolean isRoot(int index) {
    return index == 1;
  }
  
  private final int parentIndex(int i) {
    // With 1-based slots, slot 5 has parent 2 and children 10 and 11.
    return i >>> 1;
  }
  
  private final int childIndex(int i) {
    return i << 1;
  }
  
  private void siftUp(int index) {
    // Only a strictly smaller key moves up, so equal keys stay where they are.
    while( !isRoot(index) && comparator.compare(heap[index].getKey(), heap[parentIndex(index)].getKey()) < 0 ) {
      swap(index, parentIndex(index));
      index = parentIndex(index);
    }
  }
  
  /** Grows the heap. */
  public void grow() {
    int newArraySize = 16;
    while( newArraySize <= size )
      newArraySize += newArraySize;
  
    // insert has already incremented size, so at capacity the new last slot is still empty; e.g.
    // length 16 and size 16 give 32 slots, and slots 1..15 are copied.
    int sizeToReallocate = size - (heap.length == size ? 1 : 0);
    HeapLocator tbs[] = new HeapLocator[newArraySize];
    System.arraycopy(heap, 1, tbs, 1, sizeToReallocate);
    heap = tbs;
  }
  
  @Override
  public boolean isEmpty() {
    return size == 0;
  }
  
  @Override
  public boolean containsKey(Object key) {
    // A linear scan that matches by identity or by equals against each locator.
    if ( !(key instanceof HeapLocator) )
      return false;
    HeapLocator locator;
    for( int index = 1; index <= size; index++ )
      if( key == (locator = heap[index]) || key.equals(locator) )
        return true;
    return false;
  }
  
  /** Copies the locators into {@code keys}, starting at {@code offset}, and returns their number. */
  public int copyKeys(Object[] keys, int offset) {
    System.arraycopy(heap, 1, keys, offset, this.size());
    return this.size();
  }
  
  
  @Override
  public int size() {
    return size;
  }
  
  private void siftDown(int index) {
    int childIndex,
        size = this.size;
    while( true ) {
      childIndex = childIndex(index);
      if( childIndex > size )
        break;
      // A right child exists only when childIndex < size; the smaller of the two children is
      // chosen.
      if( childIndex < size && comparator.compare(heap[childIndex].getKey(), heap[childIndex + 1].getKey()) > 0 )
        childIndex++;
      if( comparator.compare(heap[index].getKey(), heap[childIndex].getKey()) <= 0 )
        break;
      swap(index, childIndex);
      index = childIndex;
    }
  }
  
  public void update(HeapLocator heapLocator) {
    restoreAt(indexOfLocator(heapLocator));
  }
  
  
  private void restoreAt(int index) {
    // A key that is smaller than its parent's can only move up, so the downward sift is skipped.
    if( !isRoot(index) ) {
      if( comparator.compare(heap[index].getKey(), heap[parentIndex(index)].getKey()) < 0 ) {
        swap(index, parentIndex(index));
        siftUp(parentIndex(index));
        return;
      }
    }
    siftDown(index);
  }
  
  public SetIterator iterator2() {
    // An empty heap returns the shared SetIterator.EMPTY.
    if( isEmpty() )
      return SetIterator.EMPTY;
    else
      return new ArrayCursor(this);
  }
  
  /**
   * These return the live array and count without copying them.
   */
  static HeapLocator[] heapArray(final LocatorHeap z) {
    return z.heap;
  }

  static int heapSize(final LocatorHeap z) {
    return z.size;
  }
  
  private HeapLocator heap[];
  private int size = 0;
  
  private final Comparator comparator;
  
  public LocatorHeap(Comparator comparator) {
    this.comparator = comparator;
    // The initial 16 slots hold 15 locators before the first grow.
    heap = new HeapLocator[16];
  }
  
}
