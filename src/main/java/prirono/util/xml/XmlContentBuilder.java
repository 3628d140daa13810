/*
 * Gathers the child nodes of an XML content run, turning buffered characters into XmlText nodes.
 * Text arrives via beginText, which returns the shared buffer, or appendChar; addNode, addContent
 * and takeNodes flush it first so text and nodes keep document order.
 */
package prirono.util.xml;

import prirono.collect.util.DoubleLinkedList;
import prirono.util.CharBuffer;
import prirono.util.SourceLocation;

public final class XmlContentBuilder {

  final XmlParser owner;
  private final CharBuffer text;
  boolean wroteText;
  private SourceLocation pendingStart;
  private SourceLocation pendingEnd;

  private final DoubleLinkedList nodes;

  /**
   * @param owner The parser whose current location is recorded for appended text.
   */
  public XmlContentBuilder(final  XmlParser owner) {
    this.owner = owner;
    this.nodes = new DoubleLinkedList();
    this.pendingStart = null;
    this.pendingEnd = null;
    this.text = new CharBuffer();
  }

  /**
   * A run opened by beginText becomes a node at its start location; text added only by appendChar
   * becomes a node, at the last parser location, only after an earlier text node was written.
   */
  private void flushText() {
    if (this.pendingStart != null){
      this.nodes.addLast(new XmlText(this.pendingStart, this.text.toString()));
      this.wroteText = true;
    }
    else if (this.pendingEnd != null && this.wroteText) {
      this.nodes.addLast(new XmlText(this.pendingEnd, this.text.toString()));
    }
    this.text.clear();
    this.pendingStart = null;
    this.pendingEnd = null;
  }


  public void addNode(final XmlNode node) {
    flushText();
    this.nodes.addLast(node);
  }

  public void appendChar(final  char c) {
    this.text.appendChar2(c);
    this.pendingEnd = this.owner.location;
  }


  public CharBuffer beginText(final  SourceLocation start) {
    // Keeps the first start, so a run spanning several calls is located where it began.
    if  (this.pendingStart == null){
      this.pendingStart = start;
    }
    return this.text;
  }

  public DoubleLinkedList takeNodes() {
    flushText();
    return this.nodes;
  }

  public void addContent(final  XmlContentBuilder inner) {
    flushText();
    this.nodes.addAll(inner.takeNodes());
  }


}
