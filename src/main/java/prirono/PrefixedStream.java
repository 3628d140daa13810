package prirono;

import prirono.util.OctoBuffer;

/**
 * A forwarding socket which writes a two byte prefix when the address uses reuse.
 */
public class PrefixedStream
  extends ForwardingSocket
  implements PrefixHandler
{
    final PrefixStreamAddress address;

    @Override
        public void onAddress(BaseAddress address)
    {
        int optionPrefix = prefixBuf[0];
        if (optionPrefix != this.address.prefix || !address.equals(this.address.inner))
            setRoute(new PrefixStreamAddress ((PathAddress) address,
                                               optionPrefix, this.address.attributes));
    }


    /**
     * Construct a prefixed stream.
     * @param newAddress the address
     * @param inner the inner socket.
     * @param path the path of the inner socket.
     * @param prefix holder of the current prefix in element 0.
     */
    PrefixedStream(PrefixStreamAddress newAddress, InnerSocket inner, PathAddress path, int[] prefix)
    {
        super(inner, path);
        this.address = newAddress;
        this.prefixBuf = prefix;
        this.reuse = newAddress.hasReuse();
    }

    /** Bound on the dispatcher: the stream accepts connections from now on. */
    @Override
    public void onBound(StreamPrefixDispatcher dispatcher, String kind, EndpointAddress base)
    {
        ready();
    }

    /** The prefix could not be bound: the stream fails. */
    @Override
    public void reject(int code, String message)
    {
        fail(code, message);
    }

    /** The prefixes are released when the stream is closed. */
    @Override
    public void setReleaser(ArrayRunnable releaser)
    {
        addCloseable(releaser);
    }

    /** The dispatcher shut down. */
    @Override
    public void shutdown(ShutdownReason reason)
    {
        submit(reason);
    }

    /**
     * Holder of the current prefix in element 0.
     */
    private final int[] prefixBuf;

    /** True if the address uses reuse. */
    final boolean reuse;

    @Override public void handle(OctoBuffer newData, SocketHandler newHandler)
    {
        if (reuse)
        {
            if (newData==null)
            {
                newData = new OctoBuffer(2);
                newData.writeShort(address.prefix);
            }
            else
            {
                if (newData.getSize() != 2)
                    Assertions.debugCheck(false, "prirono.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)"); // Only known to handle 2 byte responses.
                int sent = newHandler.write(newData.sliceRemaining());
                if (sent != 2)
                {
                    Log2.log("Could not write 2 bytes of prefix response on "+newHandler, 12, "socksys");
                    newHandler.onClose();
                    return;
                }
            }
        }

        super.handle(newData, newHandler);
    }
}
