/*
 * Holds objects in a fixed number of first-in-first-out levels, each a RingList, plus a running
 * count across all of them. putAtLevel appends to one level, while getFirstKey and
 * removeFirstValue scan from level 0 upward and use the first non-empty level, so lower levels are
 * served first.
 */
package prirono.util;

import prirono.Assertions;
import prirono.OctoRuntimeException;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;

public final class LevelArray implements Collection {

  private int count;
  private final RingList levels[];

  public Object removeFirstValue() {
    if (isEmpty())
      return null;
    // The count drops before the scan, since the emptiness check above means some level should
    // still hold an element.
    count--;
    for (int i = 0; i < levels.length; i++) {
      RingList level = levels[i];
      if (level.isEmpty())
        continue;
      return level.removeFirst();
    }
    // Reached only when count reports elements but every level is empty, so the two disagree.
    Assertions.checkAssertion(false, "Concurrent error in LevelArray? " + count);
    return null;
  }

  @Override
  public Object[] keys() {
    Object []result = new Object[count];
    copyKeys(result, 0);
    return result;
  }

  public void putAtLevel(int level, Object a) {
    if (level < 0 || level >= levels.length)
      Assertions.checkAssertion(false, "Got wrong level " + level);
    levels[level].addLast(a);
    count++;
  }

  @Override
  public Object getFirstKey() {
    if (isEmpty())
      return null;
    for (int i = 0; i < levels.length; i++) {
      RingList level = levels[i];
      if (level.isEmpty())
        continue;
      return level.getFirstKey();
    }
    Assertions.checkAssertion(false, "Concurrent error in LevelArray? " + count);
    return null;
  }

  public int copyKeys(Object array[], int offset) {
    // Each level is copied in level order after the previous one; the array needs count free slots
    // from offset.
    for (int i = 0, pos = offset; i < levels.length; i++) {
      RingList level = levels[i];
      pos += level.copyTo(array, pos);
    }
    return count;
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public int keys(Object array[]) {
    return copyKeys(array, 0);
  }

  @Override
  public IIterator iterator() {
    throw new OctoRuntimeException();
  }

  @Override
  public boolean containsKey(Object key) {
    for (int i = 0; i < levels.length; i++) {
      if (levels [i].containsKey(key))
        return true;
    }
    return false;
  }

  @Override
  public boolean isEmpty() {
    return count == 0;
  }

  public LevelArray(int levels) {
    // A negative level count gives zero levels, so no level index is valid.
    this.levels = new RingList[Math.max(0, levels)];
    for (int i = 0; i < this.levels.length; i++) {
      this.levels[i] = new RingList(0);
    }
  }
}
