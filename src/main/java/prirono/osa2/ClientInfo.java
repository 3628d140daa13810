package prirono.osa2;

import prirono.util.xml.XmlNodeView;

/**
 * Information about the client a umeta message came from, taken from its clientinfo child.
 */
public final class ClientInfo
{
  public final String name;
  public final String version;
  public final String address;

  private ClientInfo( String name, String version, String address )
  {
    this.name = name;
    this.version = version;
    this.address = address;
  }

  /**
   * Null when the message had no clientinfo child.
   */
  public static ClientInfo fromView( XmlNodeView view )
  {
    if ( view == null )
      return null;
    return new ClientInfo( view.getAttribute( "name", (String) null ),
                           view.getAttribute( "version", (String) null ),
                           view.getAttribute( "address", (String) null ) );
  }

  @Override
  public String toString()
  {
    return "ClientInfo[" + name + " " + version + " " + address + "]";
  }
}
