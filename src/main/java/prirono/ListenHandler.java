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
        ChannelConnector connector = new ChannelConnector(owner.getContext(), socket, target, null, null,
                AddressGroup.upCounterOf(owner), AddressGroup.downCounterOf(owner));
        connector.start();
    }

    @Override
    public String toString() {
        return "forward to " + target;
    }
}
