package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EntryFilterTest {

    private static final EndPoint LOCAL = new EndPoint(OctoAddress.LOOPBACK, 9000);

    @Test
    public void twoPartDropsAddressReuse() {
        TcpAddress shared = new TcpAddress(LOCAL, true);
        TcpAddress plain = (TcpAddress) shared.remapWith(EntryFilter.TWO_PART);
        assertFalse(plain.reuseAddr);
        assertTrue(plain.equalsAddress(shared));
    }

    @Test
    public void filterKeepsTheSameMapWhenNothingIsRemoved() {
        PrefixStreamAddress prefixed = new PrefixStreamAddress(7, new TcpAddress(LOCAL), true);
        assertSame(prefixed.attributes, EntryFilter.ALL.filter(prefixed));
        assertEquals(0, EntryFilter.TWO_PART.filter(prefixed).size());
    }

    @Test
    public void propertiesAreLookedUpAlongTheParents() {
        PrefixStreamAddress prefixed = new PrefixStreamAddress(7, new TcpAddress(LOCAL), true);
        assertEquals(Boolean.TRUE, prefixed.getProperty(AddressProperty.REUSE));
        assertNull(prefixed.getProperty(AddressProperty.FAVORITE));
        assertEquals(LOCAL, prefixed.inner.getAddress());
    }
}
