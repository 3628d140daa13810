/*
 * Names one attribute of a node for messages: its location is the node's location, and both its
 * description and toString come from XmlNodeView.describeAttribute for that view and attribute
 * name.
 */
package prirono.util.xml;

import prirono.util.CharStream;
import prirono.util.SourceLocation;

/**
 * Labels the location of a named attribute of an XmlNode.
 */
public class XmlNodeLabel implements CharStream {

  final XmlNodeView view;

  private final String name;

  XmlNodeLabel(final XmlNodeView view, final String name) {
    this.view = view;
    this.name = name;
  }


  @Override
  public String toString() { return getDescription(); }

  @Override
  public SourceLocation getLocation() { return this.view.getLocation(); }
  @Override
  public String getDescription() { return XmlNodeView.describeAttribute(this.view, this.name); }
}
