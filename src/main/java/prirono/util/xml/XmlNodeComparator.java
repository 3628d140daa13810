/*
 * Orders XmlNodeView trees, null first: by name, text, attribute count and child count, then
 * attribute maps compared as string pairs, and finally children compared recursively through this
 * same comparator.
 */
package prirono.util.xml;

import prirono.Assertions;
import prirono.collect.util.Comparators;
import prirono.collect.util.IComparator;
import prirono.collect.util.MapComparator;
import prirono.collect.util.CollectionComparator;
import prirono.collect.util.ObjectComparator;

public class XmlNodeComparator implements ObjectComparator {

  private final IComparator attributeComparator = new MapComparator(Comparators.stringComparator, Comparators.stringComparator);
  private final IComparator childComparator = new CollectionComparator(this);

  XmlNodeComparator() {}

  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == o2)  return 0;
    if (o1 == null)  return -1;
    if (o2 == null)  return 1;

    XmlNodeView n1 = (XmlNodeView)o1;
    XmlNodeView n2 = (XmlNodeView)o2;

    // Reference inequality is a shortcut for interned names; distinct references that compare
    // equal trip the debug check.
    if (n1.getName() != n2.getName()){
      int d = Comparators.stringComparator.compare(n1.getName(), n2.getName());
      if (d != 0) return d;
      Assertions.debugCheck(false, "XmlNode names not properly interned!");
    }

    if (n1.getText() != n2.getText()){
      int d = Comparators.stringComparator.compare(n1.getText(), n2.getText());
      if (d != 0) return d;
    }

    // Sizes decide before contents, so a node with one attribute sorts before one with two,
    // whatever their values.
    int d = n1.getAttributes().size() - n2.getAttributes().size();
    if (d != 0) return d;

    d = n1.childCount() - n2.childCount();
    if (d != 0) return d;

    d = this.attributeComparator.compare(n1.getAttributes(), n2.getAttributes());
    if (d != 0) return d;

    return this.childComparator.compare(n1.getChildren(), n2.getChildren());
  }
}
