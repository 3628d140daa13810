/*
 * Immutable host and port pair, parsed from "host:port" text or built from separate parts; equals
 * and hashCode use both fields.
 */
package prirono;

public final class HostPort implements AddressSpec, prirono.util.CharSequenceLike
{
  private final String host;

  private final int    port;

  public int getPort()
  {
    return this.port;
  }

  /**
   * port is used only when the text has no port part, and a negative value makes the port
   * mandatory. For example, (80, "example.org") gives port 80, and (-1, "[::1]:8080") gives host
   * "[::1]" and port 8080.
   */
  public HostPort(final int port, final String hostnamePort) throws prirono.util.CharDecodeException
  {
    int colon;
    if (hostnamePort.startsWith("["))
    {
      // IPv6 address requires checking matching ']'

      if ((colon = hostnamePort.indexOf(']')) < 0)
        throw new prirono.util.CharDecodeException("No matching ] found in hostnamePort: " + hostnamePort);
      
      // In "[::1]" the ] is the last character, so there is no port part and colon becomes -1.
      if (colon == hostnamePort.length() - 1)
      {
        colon = -1;
      }
      else
      {
        // After the increment, colon points just past ], and that character must be ':'.
        ++colon;
        if (hostnamePort.charAt(colon) != ':')
          throw new prirono.util.CharDecodeException("Must have : after ] in hostnamePort: " + hostnamePort);
      }
    }
    else
    {
      // Check only a single colon

      colon = hostnamePort.lastIndexOf(':');
      // A second colon, as in "a:b:80", means an unbracketed IPv6 literal and is rejected.
      if (colon > 0 && colon != hostnamePort.indexOf(':'))
        throw new prirono.util.CharDecodeException("Hostname without [] must not contain ':': " + hostnamePort); 
    }

    if (colon < 0)
    {
        if (port < 0)
          throw new prirono.util.CharDecodeException("No colon found hostnamePort: " + hostnamePort);
        this.host = hostnamePort;
        this.port = port;
        return;
    }

    final String portStr = hostnamePort.substring(colon + 1); 
    
    if (portStr.length() == 0)
    {
      throw new prirono.util.CharDecodeException("Missing port after ':' in '" + hostnamePort + "'");
    }
    
    this.port = prirono.util.ParseUtil.parseInt(portStr);

    // Casting to char keeps the low 16 bits, so any port outside 0..65535 changes: 70000 becomes
    // 4464 and is rejected.
    if (this.port != (char)this.port)
      throw new prirono.util.CharDecodeException("Port " + this.port + " does not fit in 16 bits");

    // The host keeps its brackets, because the cut is at the ':' that follows ].
    this.host = hostnamePort.substring(0, colon);
  }

  public HostPort(final String hostName, final int port)
  {
    // Unlike the parsing constructors, this one adds brackets, so "::1" becomes "[::1]"; the port
    // is not range-checked.
    this.host = bracketIpv6(hostName);

    this.port = port;
  }

  @Override
	public int hashCode()
  {
    return this.host.hashCode() + this.port;
  }

  /**
   * @return fullname, bracketed if it contains ':' and is not bracketed yet.
   */
  public static String bracketIpv6(final String fullname)
  {
    // "::1" becomes "[::1]", while "[::1]" and "example.org" are returned as they are.
    return fullname.startsWith("[") || fullname.indexOf(':') < 0 ? fullname : "[" + fullname + "]";
  }

  public HostPort(final String hostnamePort) throws prirono.util.CharDecodeException
  {
    this(-1, hostnamePort);
  }

  public String getHost()
  {
    return this.host;
  }

  @Override
	public String toString()
  {
    return this.host + ":" + this.port;
  }

	public String toText()
  {
    return toString();
  }

  @Override
	public prirono.util.TextAppender appendTo(final prirono.util.TextAppender out)
  {
    return out.appendString(this.host).appendChar(':').append(this.port);
  }

  @Override
	public boolean equals(final Object obj)
  {
    if (!(obj instanceof HostPort))
    {
      return false;
    }

    final HostPort other = (HostPort) obj;

    return this.host.equals(other.host) && this.port == other.port;
  }

}
