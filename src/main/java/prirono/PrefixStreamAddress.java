package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.SingletonMap;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

public final class PrefixStreamAddress extends AddressBase {

  public final AddressBase inner;

  public final   int prefix;


  /**
   * Listens for incoming connections on the inner address that carry
   * this prefix.
   *
   * @param p The accepting handler
   *
   * @return A "channel" object which represents a listen registration
   */

  @Override
  public LinkEndpoint listen(final ConnectHandler p) {
    if (p.system.settings.verbose) Log2.log("Listen: " + this,15,"socksys");
    final int [] ports = new int []{prefix};
    final AcceptHandler stream = new PrefixedStream(this,p,this,ports);
    StreamPrefixDispatcher.register(p, inner,ports,stream);

    if (prefix == 99999 && !inner.isWildcard()) stream.setRoute(
            new PrefixStreamAddress (inner,ports[0],attributes));
    return ChannelFilter.wrap(this, stream);
  }

  @Override
  public AttributeSource getParent() {return inner;}

  /**
   * Initiates a connection attempt on the inner address, sending the
   * prefix ahead of the other initial data.
   *
   * @param p The handler for the connection
   * @param f The connection type
   * @param buf Data sent along with the initial connect packet, or null
   *
   * @return A connecting stream object
   */
  @Override
  public ConnectingStream connect(ConnectHandler p,ConnectionType f, OctoBuffer buf)  {
    if (p.system.settings.verbose) Log2.log("Connect: " + this,15,"socksys");
    if (buf == null) buf = new OctoBuffer();
    buf.prependShort(prefix);

    final ConnectingStream st = inner.connect(p,f,buf);

    st.attachTo(this);

    if (hasReuse()) return new ProxyConnector(st,this);
    return st;
  }
    
  /*
   * Constructs a prefix stream address.
   */
  /** The address of the given prefix inside the given address, with the given attributes. */
  public PrefixStreamAddress(PathAddress inner, int prefix, MapCollection attributes) {
    super(attributes);
    this.inner = (AddressBase) inner;
    this.prefix = prefix == 99999 ? prefix : (short) prefix;
  }

  public PrefixStreamAddress(int prefix,AddressBase inner, boolean reuse) {
    super(reuse? new SingletonMap(AddressProperty.REUSE, Boolean.TRUE) : null);

    this.inner = inner; 
    if (prefix == 99999)
          this.prefix = prefix;
    else
      this.prefix = (short) prefix; 
  }

  /**
   * Appends an human-readable string describing the address.
   *
   *
   * @param b A buffer where the formatted data will be written
   *
   *
   * @return The buffer
   **/
  @Override
  public TextAppender appendTo(TextAppender b) {
    inner.appendTo(b).appendChar('[').appendInt(prefix);
    if (hasReuse()) b.appendChar('@');
    return b.appendChar(']');
  }

  /**
   * Determines whether this is a wildcard address.
   *
   *
   * @return True if the prefix or the inner address is a wildcard
   */
  @Override
  public boolean isWildcard() {
    return prefix == 99999 || inner.isWildcard();
  }

  /**
   * Creates an XML Node for this address.
   *
   *
   * @param a The node map where its attributes will be declared
   *
   *
   * @return An XML Node describing the address
   **/
  @Override
  protected XmlNode createNode(final HashMap a) {
    XmlNode n = new XmlNode("prefixstream",a);
    a.put("prefix",Integer.toString(prefix));
    inner.writeTo(this,n);
    return n;
  }

  
  private PrefixStreamAddress(AddressBase inner,int prefix,MapCollection attrs) {
    super(attrs);
    this.inner = inner; this.prefix = prefix; 
  }

  public PrefixStreamAddress remapPrefix(final EntryFilter f) {
    AddressBase  remap = f.wrap(inner);
    MapCollection attrs = f.filter(this);
    if (remap == inner && attrs == attributes) return this;
    return new PrefixStreamAddress(remap,prefix,attrs);
  }

  public PrefixStreamAddress(int prefix,AddressBase inner)
  {this(prefix,inner,false);}

  /**
   * Computes the address hash key.
   *
   *
   * @return An integer suitable to be used as a hash key
   */
  @Override
  public int hashCode() {return inner.hashCode() + (prefix << 7) ^ 0x33fb5c76;}

  /**
   * Determines whether the address describes the same location
   *
   *
   * @param obj Another address
   *
   *
   * @return True if obj points to the same location, false if it points to somewhere
   *         else
   */
  @Override
  public boolean equalsAddress(final Object obj) {
    if (!(obj instanceof PrefixStreamAddress)) return false;
    PrefixStreamAddress addr = (PrefixStreamAddress)obj;
    return prefix == addr.prefix  && inner.equals(addr.inner);
  }

  @Override
  public AddressBase remapWith(final EntryFilter f) {
    return remapPrefix(f);
  }

    public boolean hasReuse() {
        return attributes.containsKey(AddressProperty.REUSE);
    }

}
