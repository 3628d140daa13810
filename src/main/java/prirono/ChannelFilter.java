package prirono;

/**
 * Filter which does not filter anything.
 */
public final class ChannelFilter
  extends ForwardingSocket
{
    public static LinkEndpoint filter(BaseAddress address, LinkEndpoint link)
    {
        if (!link.isFilterable())
            return link;
        FavoriteInfo favorite = (FavoriteInfo) address.getProperty(AddressProperty.FAVORITE);
        return link;
    }

    /** Applies the address's filter settings to a listener opened for it. */
    static LinkEndpoint wrap(AttributeSource address, LinkEndpoint link)
    {
        return filter(address, link);
    }

    static LinkEndpoint wrap(AttributeSource address, AcceptHandler handler)
    {
        return filter(address, (LinkEndpoint) handler);
    }

    /**
     * Construct a filter.
     */
    protected ChannelFilter()
    {
        super(null, null);
    }
}
