/*
 * Filters the attribute map of an address by testing three bit masks against each property id, and
 * removes every entry that fails.
 */
package prirono;

import prirono.collect.util.MapInterface;
import prirono.collect.util.MutableMapIterator;

/**
 * Removes properties or attributes from addresses
 */
public final class PropertyMapper extends EntryFilter {

    public PropertyMapper(boolean reverse, int required, int any, int allowed) {
        super(reverse);
        requiredMask = required;
        anyMask = any;
        allowedMask = allowed;
        // The required and any masks may contain no bits outside allowed.
        if ((required | any | allowed) != allowed) {
            Assertions.checkAssertion(false, "prirono.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
        }
    }

    @Override
    protected void applyFilter(MapInterface add, AttributedNode spec) {
        // An entry survives only if its id has all the required bits, at least one of the any
        // bits, and no bits outside allowed. Example: with required 1, any 6 and allowed 7, id 3
        // stays, id 1 goes (no any bit) and id 11 goes (bit 8 is outside allowed). With any set to
        // 0, every entry is removed.
        for (MutableMapIterator i = add.mapIterator(); i.hasNext(); ) {
            AddressProperty key = (AddressProperty) i.next();
            if ((key.id & requiredMask) == requiredMask) {
                if ((key.id & anyMask) != 0) {
                    if ((key.id | allowedMask) == allowedMask) continue;
                }
            }
            i.remove();
        }
    }

    private final int requiredMask;
    private final int anyMask;
    private final int allowedMask;
}
