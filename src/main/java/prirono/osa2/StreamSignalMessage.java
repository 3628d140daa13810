package prirono.osa2;

import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

/**
 * A stream signal found in the media, ready to be reported back to the client. The xml info
 * text is parsed at construction (null when there is none); build makes the streamsignal command
 * for the play session.
 */
public final class StreamSignalMessage
{
  public final String type;
  public final String callback;
  public final XmlNodeView xml;

  public StreamSignalMessage( String type, String callback, String xmlInfo )
    throws CharDecodeException
  {
    this.type = type;
    this.callback = callback;
    this.xml = xmlInfo == null || xmlInfo.length() == 0 ? null : XmlParser.parseString( xmlInfo );
  }

  /**
   * @param time media time of the signal, or -1 when unknown (then no time is sent)
   */
  public XmlNode build( long time )
  {
    XmlNode node = new XmlNode( "e" ).setAttribute( "cmd", "streamsignal" );
    if ( type != null )
      node.setAttribute( "type", type );
    if ( callback != null )
      node.setAttribute( "callback", callback );
    if ( time != -1L )
      node.setAttribute( "time", String.valueOf( time ) );
    if ( xml != null )
      node.addChild( xml );
    return node;
  }
}
