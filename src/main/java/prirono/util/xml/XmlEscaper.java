package prirono.util.xml;

import prirono.collect.util.Collection;
import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapCollection;
import prirono.util.StringMisc;
import prirono.util.TextAppender;

/**
 * This class contains static methods for escaping strings to xml
 * where all special character sequences are represented by sensible
 * html entities.
 */
public final class XmlEscaper {

  public static final String lineSeparator = System.getProperty("line.separator").intern();

  /**
   * @return The supplied buffer with the escaped text added to the end of it
   */
  public static TextAppender escapeText(final  TextAppender out, final  String text, final  String escapedChars,
    final boolean consoleSafe, MapCollection entities)
  {
    if (entities == null) entities = XmlEntities.entityNames;

    for (int i = 0, s = text.length(); i < s; i++) {
      int c = text.codePointAt(i);

      if (c < 127) {
        // Most common case
        boolean escape = c == '&';
        if (!escape) {
          char cc = (char)c;
          escape = escapedChars.indexOf(cc) >= 0 ||
              (c < 32 && c != '\r' && c != '\n' && c != '\t');
          if (!escape) {
            out.appendChar(cc);
            continue;
          }
        }
      }
      else {
        // Other characters.
        if (c > 0xFFFF) i++;
        if (!consoleSafe && StringMisc.isPrintable(c)) {
          out.appendCodePoint(c);
          continue;
        }
      }
      out.appendChar('&');
      final String str = c != '\'' && c <= 0xFFFF ? (String)(entities.get((char)c)) : null;
      if (str != null) {
        out.appendString(str);
      }
      else {
        out.appendChar('#');
        if (c < 1000) {
          out.append(c);
        }
        else {
          out.appendChar('x').appendString(Integer.toHexString(c));
        }
      }
      out.appendChar(';');
    }
    return out;
  }


  /**
   * Writes the text as a quoted attribute value, escaping it through
   * {@link #escapeText(TextAppender,String,String,boolean,MapCollection)} where needed.
   * @return The supplied buffer with the escaped text added to the end of it.
   */
  public static TextAppender writeAttribute(final  TextAppender out, final  String text,
    final boolean consoleSafe, final MapCollection entities)
  {
    if (text.indexOf('<') < 0 && text.indexOf('&') < 0 && text.indexOf('\n') < 0 && StringMisc.isAscii(text)) {
      if (text.indexOf('"') < 0) {
        return out.appendChar('"').appendString(text).appendChar('"');
      }
      if (text.indexOf('\'') < 0) {
        return out.appendChar('\'').appendString(text).appendChar('\'');
      }
    }
    // Escape &<"\n
    escapeText(out.appendChar('"'), text, "&<\"\n", consoleSafe, entities).appendChar('"');
    return out;
  }

  /**
   * Replaces each element that is not an XmlNode by the node it holds.
   */
  public static DoubleLinkedList unwrapNodes(final  Collection in) {
    DoubleLinkedList out = new DoubleLinkedList();
    for (final  IIterator i = in.iterator(); i.hasNext(); ) {
      Object n = i.next();
      if (n instanceof XmlNode) out.addLast(n); else out.addLast(((XmlNodeHolder)n).getNode());
    }
    return out;
  }

}
