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

    /**
     * Construct a filter.
     */
    protected ChannelFilter()
    {
        super(null, null);
    }
}
