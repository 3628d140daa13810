package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapInterface;

/**
 * Filters the attributes of addresses. filter returns the attributes of a node with the
 * entries the filter removes taken out; the node's own map is returned when nothing was
 * removed, so callers can compare by identity.
 */
public abstract class EntryFilter {

    /** Keeps every attribute. */
    public static final EntryFilter ALL = new EntryFilter(false) {
        @Override
        protected void applyFilter(MapInterface attributes, AttributedNode spec) {
        }
    };

    /** Drops the reuse flag, so an address stands for the two ends of one connection only. */
    public static final EntryFilter TWO_PART = new EntryFilter(false) {
        @Override
        protected void applyFilter(MapInterface attributes, AttributedNode spec) {
            attributes.remove(AddressProperty.REUSE);
        }
    };

    /** When set, the filter is also applied to the inner addresses a wrapped address holds. */
    protected final boolean reverse;

    protected EntryFilter(boolean reverse) {
        this.reverse = reverse;
    }

    /** Removes from attributes the entries that do not pass this filter. */
    protected abstract void applyFilter(MapInterface attributes, AttributedNode spec);

    public final MapCollection filter(AttributedNode node) {
        MapCollection original = node.attributes;
        if (original.isEmpty()) return original;
        HashMap copy = new HashMap(original);
        applyFilter(copy, node);
        return copy.size() == original.size() ? original : copy;
    }

    /** Returns the address remapped by this filter. */
    public final AddressBase wrap(AddressBase address) {
        return address == null ? null : address.remapWith(this);
    }
}
