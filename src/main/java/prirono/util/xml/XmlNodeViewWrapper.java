/*
 * Presents an XmlNode as an XmlNodeView whose children are wrapped as well, so a whole tree can be
 * walked through wrappers. Each other method overridden here forwards straight to the delegate.
 */
package prirono.util.xml;

import prirono.collect.util.ChildCollection;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.collect.util.Sequence;
import prirono.util.SourceLocation;

public final class XmlNodeViewWrapper extends XmlNodeView {

  private XmlNodeView delegate;
  private RingList cachedChildren;

  XmlNodeViewWrapper(final XmlNodeView node) {
    this.delegate = node;
  }


  /**
   * Only XmlNode instances are wrapped; any other view is returned unchanged.
   */
  static XmlNodeView wrap(final XmlNodeView node) {
    return node instanceof XmlNode ? new XmlNodeViewWrapper(node) : node;
  }


  //
  // Implementation of XmlNodeView
  //

  @Override
  public String getName() { return this.delegate.getName(); }
  @Override
  public String getText() { return this.delegate.getText(); }
  @Override
  public void setCompact(final boolean bool) { this.delegate.setCompact(bool); }
  @Override
  public boolean hasAttribute(final String name) { return this.delegate.hasAttribute(name); }
  @Override
  public String getAttribute(final String name, final String def) { return this.delegate.getAttribute(name, def); }
  @Override
  public MapCollection getAttributes() { return this.delegate.getAttributes(); }
  @Override
  public ChildCollection getChildren() {
    // The wrapped list is built on the first call and reused, so children added to or removed from
    // the delegate afterwards are not seen here; attributes, by contrast, are read live.
    if (this.cachedChildren == null) {
      Sequence children = this.delegate.getChildren();
      RingList wrapped = new RingList(children.size());
      for (IIterator i = children.iterator(); i.hasNext();) {
        wrapped.addLast(wrap((XmlNodeView)i.next()));
      }
      this.cachedChildren = wrapped;
    }
    return this.cachedChildren;
  }
  @Override
  public SourceLocation getLocation() { return this.delegate.getLocation(); }
  @Override
  public IMapIterator attributeIterator(){ return this.delegate.attributeIterator(); }
}
