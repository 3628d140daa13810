package prirono;

import prirono.collect.util.Collection;
import prirono.collect.util.DoubleLinkedList;
import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;

/**
 * Resolves the given objects to addresses.
 * <ul><li>Host/port pairs, URLs and strings are taken as host names; IP
 * literals among them are converted directly, the rest are looked up in a
 * blocking operation.
 * <li>End points and addresses are put straight into the result.
 * </ul>
 */
public final class DnsResolver extends ResolveBase
{
  private final HashMap                addressCache;
  private final HashMap                resultCache;
  private final DoubleLinkedList     pendingNames;

  @Override
protected void onStart()
  {
    if (this.isStopped())
      return;

    if (this.pendingNames == null || this.pendingNames.isEmpty())
    {
      this.finishIfEmpty();

      return;
    }

    final BlockingOperation op = new DnsLookupOperation(this, this.stallable, "DNSlookup");

    this.attachOp(op);
    op.setOnDone(new PutAllTask(this));
    op.start();
  }

  public OctoAddress lookup(final String hostname)
  {
    final OctoAddress[] result = (OctoAddress[]) this.addressCache.get(hostname);

    return result == null ? null : result[0];
  }

  private void finishIfEmpty()
  {
    // Always end in an end-state
    if (this.addressCache.isEmpty())
    {
      this.setStatus(40017);
    }
    else
    {
      this.setStatus(40001);
    }

  }

  static HashMap resultCacheOf(final DnsResolver resolver)
  {
    return resolver.resultCache;
  }

  static DoubleLinkedList pendingNamesOf(final DnsResolver resolver)
  {
    return resolver.pendingNames;
  }

  static HashMap addressCacheOf(final DnsResolver resolver)
  {
    return resolver.addressCache;
  }

  static void finishIfEmptyOf(final DnsResolver resolver)
  {
    resolver.finishIfEmpty();
  }

  public DnsResolver(final Stallable out, final Object[] things)
  {
    this(out, new RingList(things, true));
  }

  public DnsResolver(final Stallable out, final Collection things)
  {
    super(out);

    this.addressCache = new HashMap();
    this.resultCache = new HashMap();

    if (things.isEmpty())
    {
      this.pendingNames = null;
      this.finishIfEmpty();
      return;
    }

    this.pendingNames = new DoubleLinkedList();

    final IIterator it = things.iterator();
    while (it.hasNext())
    {
      final Object item = it.next();

      if (item == null)
      {
        Log2.log("Asked to lookup null address", 5, "DNSlookup");

        continue;
      }

      String name /*= null*/;

      if (item instanceof HostPort)
      {
        final HostPort spec = (HostPort) item;

        name = spec.getHost();
      }
      else if (item instanceof OctoURL)
      {
        final OctoURL url = (OctoURL)item;
        name = url.getHost();
      }
      // attept to declare it as InetAddress to bypass blocking nameservices
      else if (item instanceof EndPoint)
      {
        final EndPoint inet = (EndPoint)item;
        this.addressCache.put(item, new OctoAddress[] { inet.getHost() });

        continue;
      }

      // attept to declare it as InetAddress to bypass blocking nameservices
      else if (item instanceof OctoAddress)
      {
          final OctoAddress inet = (OctoAddress)item;
          this.addressCache.put(item, new OctoAddress[] { inet });

          continue;
      }

      // If iterator returns strings, these are presumed to be hostnames
      else if (item instanceof String)
      {
        name = (String) item;
      }
      else
      {
        Log2.log("Unsupported type " + item.getClass().getCanonicalName(), 5, "DNSlookup");

        continue;
      }

      if (IpAddresses.isLiteralAddress(name))
      {
        try
        {
          this.addressCache.put(name, new OctoAddress[] { new OctoAddress(name) });
          continue;
        }
        catch (final prirono.util.CharDecodeException bugs)
        {
        }
      }

      this.pendingNames.addLast(name);
    }

    // Remaining names are looked up in a blocking op when started
    if (this.pendingNames.isEmpty())
    {
      this.finishIfEmpty();
    }
  }
}
