package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

public final class TcpAddress extends AddressBase {

    public final EndPoint address;
    public final boolean   reuseAddr;

    @Override
    public AddressBase remapWith(EntryFilter m) {
        MapCollection coll = m.filter(this);
        if (m == EntryFilter.TWO_PART) {
            if (reuseAddr) return new TcpAddress (this,false,coll);
        }
        if (coll == attributes) return this;
        return new TcpAddress (this,reuseAddr,coll);
    }

    /**
     * Creates a new TcpAddress for a given internet address
     * 
     *
     * @param  i The network address structure
     * @param  reuseAddr Whether the address may be reused
     */

    public TcpAddress (EndPoint i,boolean reuseAddr) {
        super(null);
        if (i == null)  prirono.Assertions.checkAssertion(
            false,
                "prirono.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:60)");
        this.address = i;
        this.reuseAddr = reuseAddr;
    }

    /**
     * Initiates a TCP connection attempt. The attempt fails at once
     * if the port number is out of range; otherwise the connect task is
     * run directly or handed to the connection pool.
     *
     * @param parent The connect handler
     * @param addr The address where a connection should be made
     * @param f The connection type
     * @param buf data written along with the connect packet
     * @return A connecting stream
     */
    private static ConnectingStream connectTo(
            ConnectHandler parent,
            final TcpAddress addr,
            final prirono.ConnectionType f,
            final prirono.util.OctoBuffer buf) {

        final  ConnectingStream factory = new ConnectingStream (
                parent,addr,buf);

            if ((addr.address.getPort() & 0xffff0000) != 0) {
                Log2.log("Cannot connect to " + addr + ": bad port number",
                        15,
                    "socksys");
                factory.fail(40003);
                return factory;
            } else {
                final Runnable r = new ConnectTask(parent,factory,f,addr);
                 if (parent.system.connectionPool == null)
                     r.run();
                 else
                     parent.system.connectionPool.submit(factory,r);
            }
           

            return factory;
    }


    /**
     * Creates an XML Node for this address.
     *
     *
     * @param s The node map where its attributes will be declared
     *
     *
     * @return An XML Node describing the address
     **/
    @Override
    protected XmlNode createNode(final HashMap s) {
        return writeAttributes(new XmlNode("tcp",s));
    }

    private XmlNode writeAttributes(final XmlNode s) {
        s.setAttribute("ipp",address.toString());
        if (reuseAddr) s.setAttribute("reuseAddr","true");
        return s;
    }



    @Override
    public void writeTo(AttributeSource addr,final XmlNode node) {
        if (addr.equalsAddress(this)) {
            writeAttributes(node);
            createNode(new HashMap(node.getAttributeMap()));
        }else super.writeTo(addr,node);
    }

    /**
     * Creates a TCP address without address reuse.
     *
     *
     * @param p The socket address
     */

    public TcpAddress (EndPoint p) {this(p,false);}

    /**
     * Initiates a TCP connection attempt.
     *
     *
     * @param owner The connect handler
     * @param f The connection type; without one the attempt fails
     * @param t1 data written along with the connect packet
     *
     *
     * @return A connecting stream
     */
     @Override
     public ConnectingStream connect (final ConnectHandler owner, final ConnectionType f, final OctoBuffer t1){
      if (owner.system.settings.verbose)
          Log2.log("Connect: " + this + " with " + f,
                  15,"socksys");

        return f == null ? ConnectingStream.createWithCode(owner,this,40027) :
                 connectTo (owner,this,f,t1);
      }


    private TcpAddress(TcpAddress a,boolean reuseAddr,MapCollection b) {
        super(b);
        this.address = a.address;
        this.reuseAddr = reuseAddr;
    }




    @Override
    public boolean equalsAddress(final Object a) {
        return (a instanceof TcpAddress) &&
            address.sameAs(((TcpAddress)a).address);

        
    }

    /**
     * Starts listening on this address, after remapping it.
     *
     * @param p The handler for accept operations
     *
     * @return A "channel" object which represents a listen registration.
     */

    @Override
    public LinkEndpoint listen(final ConnectHandler p){
       if (p.system.settings.verbose) Log2.log("Listen: " + this,15,"socksys");

        final EndPoint remap = p.system.settings.remapper.remap(address);
        final TcpAddress self = remap != address?
            new TcpAddress(remap,reuseAddr) : this;
        return ChannelFilter.wrap(this,p.system.gate.createLink(p,self));
    }

    /** Listens on this address and hands the accepted connections to the handler. */
    public LinkEndpoint listenWith(final ConnectHandler p, final Handler3 handler) {
        final LinkEndpoint endpoint = listen(p);
        endpoint.setListener(handler);
        return endpoint;
    }

    /** Connects from the given component to this address, e.g. to a local service listening there. */
    public ConnectingStream listen(final Stallable context) {
        return open(context);
    }

    /** Connects directly to this address from the given component. */
    public ConnectingStream open(final Stallable context) {
        return connect(context.getConnectHandler(), ConnectionType.DIRECT, null);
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
    public TextAppender appendTo(final TextAppender b) {
      return b.appendString("TCP:").append(address);
    }


    /**
     * Gets the socket address described by this address.
     *
     * @return A socket address
     */
    @Override
    public EndPoint getAddress() {
        return address;
    }


    /**
     * Determines whether this is a wildcard address, i.e. one with port 0.
     *
     *
     * @return True if and only is this address is a wildcard address
     */

    @Override
    public boolean isWildcard() {
        return address.getPort() == 0;
    }

    /**
     * Computes the address hash key.
     *
     *
     * @return An integer suitable to be used as a hash key.
     */

    @Override
    public int hashCode() {
        return address.hashCode() ^ 0x9fe28a62;
    }


    @Override
    public AttributeSource getParent() {
        return null;
    }

    @Override
    public int getPort() {
        return 2;
    }
    
    
  }
