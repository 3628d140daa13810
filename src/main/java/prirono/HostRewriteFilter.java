package prirono;

/**
 * A filter which selects request headers and replaces the Host field with a given one.
 */
public final class HostRewriteFilter extends MessageFilter
{
  private AddressMapping[] hosts;

  public HostRewriteFilter(AddressMapping[] hosts)
  {
    this.hosts = hosts;
  }

  @Override
public boolean allows(HttpHeader message)
  {
    // Every request header is allowed; only the Host value may be rewritten. Headers that are not
    // requests are refused.
    if (message instanceof HttpRequestHeader)
    {
      final HttpRequestHeader request = (HttpRequestHeader)message;
      final String host = request.getHeader(HeaderName.HOST);

      for (int i = 0; i < this.hosts.length; i++)
      {
        // The first mapping whose getFrom text equals the Host value wins; a null Host never
        // matches.
        if (this.hosts[i].getFrom().toString().equals(host))
        {
          request.putHeader(HeaderName.HOST, this.hosts[i].getTo().toString());

          return true;
        }

      }

      // A request with no matching mapping still passes, and its Host is left unchanged.
      return true;
    }

    return false;
  }
}
