package prirono.util.xml;

import prirono.Log2;
import prirono.collect.util.Comparators;
import prirono.collect.util.HashSet2;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyValueIterator;
import prirono.collect.util.MapCollection;
import prirono.util.ArrayUtils;
import prirono.util.CharBuffer;
import prirono.util.HtmlTags;
import prirono.util.StringMisc;
import prirono.util.TextAppender;

/**
 * This class is resposable for formatting an XmlNode.
 *
 */
public final class XmlWriter {

  public final MapCollection entities = XmlEntities.entityNames;

  /**
   * The currencly visited nodes, used to detect cycles.
   */
  private final HashSet2 visited = new HashSet2();

  /**
   * A buffer where the formatted XML is written to during the formatting.
   */
  public final  TextAppender out;


  /**
   * If true, end tags are written abbreviated as <code>&lt;/&gt;</code>.
   */
  public boolean abbreviateEnd;

  /**
   * Setting this to true will make sure all characters outside of ascii get represented
   * by its html entity.
   */
  public boolean escapeUnicode;
  /**
   * If true extra space will be added which will make deaply nested xml more readable.
   */
  public boolean pretty;
  /**
   * The line separator written between lines.
   */
  public String newline;
  /**
   * After 3 repeting tags of the same name, the rest will be hidden under a "...n more nodes with name..." line.
   */
  public boolean collapseRepeats;
  /**
   * The generated xml does not use short forms for empty tags.
   */
  public boolean expandEmpty;
  /**
   * If true, attribute values that are valid names are written without quotes.
   */
  public boolean allowRawValues;
  /**
   * If true, attributes are written sorted by name.
   */
  public boolean sortAttributes;
  /**
   * If true, lines of child nodes are indented with spaces.
   */
  public boolean indentChildren;

  /**
   * If true, only HTML void tags are written in short form when empty.
   */
  public boolean htmlMode;

  private int column = 0;

  /**
   * @param out The buffer where the formatted xml is written.
   */
  public XmlWriter(final  TextAppender out) {
    this(out, 0);
  }

  /**
   * @param out The buffer where the formatted xml is written.
   */
  public XmlWriter(final  TextAppender out, final int flags) {
    this.out                = out;
    this.abbreviateEnd      = (flags & 1) != 0;
    this.escapeUnicode      = (flags & 4) != 0;
    this.pretty             = (flags & 2) == 0;
    this.newline            = (flags & 8) != 0 ? XmlEscaper.lineSeparator : "\n";
    this.collapseRepeats    = (flags & 0x10) != 0;
    this.expandEmpty        = (flags & 0x20) != 0;
    this.allowRawValues     = (flags & 0x40) != 0;
    this.sortAttributes     = (flags & 0x80) == 0;
    this.indentChildren     = (flags & 0x100) == 0;
  }

  private void writeText(String text, final boolean escape) {
    int i = text.lastIndexOf('\n');
    if (this.newline == "\n" || i < 0) {
      if (escape) {
        XmlEscaper.escapeText(this.out, text, "&<>\r", this.escapeUnicode, this.entities);
      }
      else {
        this.out.appendString(text);
      }
    }
    else {
      boolean first = true;
      for (final  String line : StringMisc.splitString(text, '\n', true)) { 
        if (!first) this.out.appendString(this.newline);
        if (escape) {
          XmlEscaper.escapeText(this.out, line, "&<>\r", this.escapeUnicode, this.entities);
        }
        else {
          this.out.appendString(line);
        }
        first = false;
      }
    }
    if (i >= 0) {
      this.column = text.length() - (i + 1);
    }
    else {
      this.column += text.length();
    }
  }

  void writeNode(final int indent, final XmlNodeView node) {
    if (writeIfText(node)) return;



    boolean end = writeStartTag(node, indent);
    if (end) {
      boolean lastWasText = false;
      String last = null;
      int repeats = 0;

      for (final  IIterator iter = node.getChildIterator(); iter.hasNext(); ) {

        XmlNodeView child = (XmlNodeView)iter.next();

        if (collapseRepeats) {
          if (child.getName().equals(last)) {
            repeats++;
            if (repeats > 3) continue;
          }
          else {
            if (repeats > 3) writeSkipped(indent + 2, last, repeats - 3);
            last = child.getName();
            repeats = 1;
          }
        }


        boolean isText = child.getText() != null;
        if (!lastWasText && pretty && !isText) {
          this.out.appendString(this.newline);
          if (indentChildren) this.out.appendRepeated(' ', indent + 2);
        }
        writeNode(indent + 2, child);

        lastWasText = isText;
      }
      if (collapseRepeats && repeats > 3) writeSkipped(indent + 2, last, repeats - 3);
      if (pretty && !lastWasText) {
        this.out.appendString(this.newline);
        if (indentChildren) this.out.appendRepeated(' ', indent);
      }
      writeEndTag(node);
    }
  }

  private void writeEndTag(final  XmlNodeView node) {
    this.visited.remove(node);
    if (this.abbreviateEnd) {
      this.out.appendString("</>");
      this.column += 3;
    }
    else {
      this.out.appendString("</").appendString(node.getName()).appendString(">");
      this.column += 3 + node.getName().length();
    }
  }

  private void writeSkipped(final int i, final  String last, final int count) {
    this.out.appendString(this.newline).appendRepeated(' ', i).appendString("...");
    this.out.append(count).appendString(" more nodes with name '");
    this.out.appendString(last).appendString("'...");
  }

  private boolean writeIfText(final  XmlNodeView node) {
    String text = node.getText();
    if (text != null) {
      writeText(text, true);
      return true;
    }
    return false;
  }

  /**
   * @param node The root of the tree that will be written
   *  into the buffer this writer is writing into.
   */
  public void write(final  XmlNodeView node) {
    writeNode(0, node);
  }
  private boolean writeStartTag(final XmlNodeView node, final int indent) {
    final String name0 = node.getName();
    if (name0 == "!--"){
      final String text = node.getAttribute("text", " ");
      this.out.appendString("<!--");
      this.column += 4;
      writeText(text, false);
      this.out.appendString("-->");
      this.column += 3;
      return false;
    }
    this.column += name0.length() + 1;
    this.out.appendChar('<').appendString(name0);

    IMapIterator attrIterator;

    if (sortAttributes){
      MapCollection attrs = node.getAttributes();
      String[] keys = new String[attrs.size()];
      attrs.keys(keys);
      ArrayUtils.sortAll(Comparators.toStringComparator, keys);
      attrIterator = new KeyValueIterator(keys, attrs);
    }
    else {
      attrIterator = node.attributeIterator();
    }
    int col = -1;
    boolean rawVal = false;

    while (attrIterator.hasNext()) {

      final String key = (String)attrIterator.next();
      final String val = (String)attrIterator.value();
      if (col != -1) {
        col++;
      }
      else {
        col = indent;
      }
      CharBuffer tmp = new CharBuffer();
      tmp.appendString(key).appendChar('=');
      if (this.allowRawValues && XmlParser.isName(val)) {
        tmp.appendString(val);
        rawVal = true;
      }
      else {
        XmlEscaper.writeAttribute(tmp, val, this.escapeUnicode, this.entities);
        rawVal = false;
      }
      if (this.pretty) {
        col += tmp.size();
        if (col > 80) {
          int alternate = indent + 4;
          if (col > alternate) {
            this.out.appendString(this.newline).appendRepeated(' ', alternate);
            this.column = alternate - 1;
            col = alternate + tmp.size();
          }
          else {
            this.out.appendChar(' ');
          }
        }
        else {
          this.out.appendChar(' ');
        }
      }
      else {
        this.out.appendChar(' ');
      }

      this.out.append(tmp);
      this.column += tmp.size() + 1;
    }
    if (node.childCount() == 0 && canSelfClose(name0)) {
      if (rawVal) {
        this.column++;
        this.out.appendChar(' ');
      }
      this.out.appendString("/>");
      this.column += 2;
      return false;
    }

    if (visited.add(node)) {
      this.out.appendChar('>');
      this.column++;
      return true;
    }
    else {
      Log2.log("Recursive XML detected!", 5, "XMLfmt");
      this.out.appendString("/CYCLE/>");
      this.column += 8;
      return false;
    }
  }

  private boolean canSelfClose(final String name) {
    return this.htmlMode ? HtmlTags.isVoidTag(name) : !this.expandEmpty;
  }

}
