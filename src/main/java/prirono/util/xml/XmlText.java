package prirono.util.xml;

import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.HashMap;
import prirono.util.CharStream;

/**
 * A node holding character data.
 *
 */
public final class XmlText extends XmlNode {

  /**
   * The textual content of this text node.
   */
  public String text;

  /**
   * @param location Where the text was found, may be null.
   * @param text The set content of this node so that {@link #getText()} returns it.
   */
  public XmlText(final  CharStream location, final  String text) {
    super("<pcdata>",new HashMap(),new DoubleLinkedList(), location == null ? null : location.getLocation());
    this.text = text;
  }

  @Override
  public String getText() { return this.text; }
}
