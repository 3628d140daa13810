/*
 * Maps an endpoint to a replacement, first by an entry for the whole endpoint, then by an entry
 * for its host alone.
 */
package prirono;

import prirono.collect.util.HashMap;

public final class AddressRemapper {

    private final  HashMap remapTable = null;

    public EndPoint remap(EndPoint e) {
        final HashMap m = remapTable;

        // Without a table the endpoint comes back unchanged.
        if (m == null) return e;
        EndPoint o = (EndPoint)m.get(e);
        if (o != null) return o;
        // A host-only entry gives a new endpoint on the mapped host with the original port.
        OctoAddress r= (OctoAddress)remapTable.get(e.getHost());
        if (r != null)
            return new EndPoint(r,e.getPort());
        return e;
    }


  }
