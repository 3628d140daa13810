package prirono.osa2;

import prirono.util.xml.XmlNodeView;

/**
 * Time information about the playing stream, taken from a timeinfo message. wallclock is the
 * server time the message was made at, or -1 when it carried none.
 */
public abstract class TimeInfo
{
  public final long wallclock;

  protected TimeInfo( long wallclock )
  {
    this.wallclock = wallclock;
  }

  public abstract boolean isLive();

  /**
   * Reads a long attribute; a missing or unparsable value gives the default.
   */
  static long longAttribute( XmlNodeView node, String name, long def )
  {
    String value = node.getAttribute( name, (String) null );
    if ( value == null )
      return def;
    try
    {
      return Long.parseLong( value.trim() );
    }
    catch ( NumberFormatException e )
    {
      return def;
    }
  }
}
