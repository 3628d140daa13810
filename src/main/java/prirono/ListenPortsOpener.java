/*
 * For each address mapping of the group, opens a TCP listener on the mapping's source endpoint and
 * stores the registration back in the group. Accepted connections go to a handler whose target is
 * the mapped host, looked up through the group's lookup, with the mapped port.
 */
package prirono;

public class ListenPortsOpener implements Runnable {

        final AddressGroup owner;

        @Override
        public void run() {
            for (int i = 0;i < AddressGroup.getEndpoints(owner).length;i++ ){
              final TcpAddress address = new TcpAddress(AddressGroup.getEndpoints(owner)[i].getFrom());
              Log2.log("opening listening ports to: " + address, 20, "hto");

              OctoAddress initAddress = AddressGroup.getLookup(owner).lookup(AddressGroup.getEndpoints(owner)[i].getTo().getHost());
              final ListenHandler handler = new ListenHandler(owner,new EndPoint(initAddress,AddressGroup.getEndpoints(owner)[i].getTo().getPort()));
              AddressGroup.storeListener(owner, address.listenWith(owner.getContext().getConnectHandler(), handler));
            }
        }

        ListenPortsOpener (AddressGroup owner) {
            this.owner = owner;
        }
}
