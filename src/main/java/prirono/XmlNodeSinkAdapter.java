/*
 * Wraps a Message2 source as a Marker2, the type the UDP factories return.
 */
package prirono;

public final class XmlNodeSinkAdapter implements Marker2
{
    final Message2 source;
    
    public XmlNodeSinkAdapter(Message2 source)
    {
        this.source=source;
    }

    @Override
    public String toString()
    {
        return "UDPSocketFactory from "+source;
    }

}
