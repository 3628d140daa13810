package prirono;

import prirono.util.OctoBuffer;

/**
 * Receives the connections accepted on a forwarded local port and connects
 * each of them to the target address of the mapping; the traffic is counted
 * in the address group's counters.
 */
public final class ListenHandler implements Handler3 {
    private final AddressGroup owner;
    private final EndPoint target;

    public ListenHandler(AddressGroup owner, EndPoint target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void handle(OctoBuffer initialData, SocketHandler socket) {
        // requests get the mirror's Host, answers other than MP2T media get the mirrors' addresses
        // replaced by the local ones
        AddressMapping[] mappings = AddressGroup.getEndpoints(owner);
        ChannelConnector connector = new ChannelConnector(owner.getContext(), socket, target,
                new HostRewriteFilter(mappings), new Mp2tHandler(mappings),
                AddressGroup.upCounterOf(owner), AddressGroup.downCounterOf(owner));
        // the accepted connection is closed when its connector ends (both sides done, or no mirror)
        connector.submit(new Runnable() {
            @Override
            public void run() {
                socket.onClose();
            }
        });
        connector.start();
    }

    @Override
    public String toString() {
        return "forward to " + target;
    }
}
