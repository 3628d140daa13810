/*
 * Starts a connector that first resolves the target address of each mapping and then hands
 * completion to a ListenPortsOpener built around this group. doStart collects every mapping's
 * getTo value in array order. It builds a DnsResolver from that array and passes the resolver,
 * together with the opener callback, to attachWith. Static package-level accessors expose the
 * counters, resolver, mappings and child attach/detach to the opener and related code. Listeners
 * stored for the group go into a ring list and are also registered for shutdown.
 */
package prirono;

public final class AddressGroup extends ConnectorBase {
    private final prirono.util.IntHolder upCounter;
    private final prirono.util.IntHolder downCounter;
    private AddressMapping[] endpoints;
    private final Runnable onDone;
    private DnsResolver lookup;
    private final prirono.collect.util.RingList listeners = new prirono.collect.util.RingList();

    static prirono.util.IntHolder downCounterOf(AddressGroup group) {
        return group.downCounter;
    }

    static DnsResolver getLookup(AddressGroup group) {
        return group.lookup;
    }

    @Override
    protected void doStart() {
        // One slot per mapping, so resolver input i is the target of endpoints[i].
        Object[] addresses = new Object[this.endpoints.length];
        int i = 0;
        while (i < this.endpoints.length) {
            addresses[i] = this.endpoints[i].getTo();
            ++i;
        }

        // A new resolver is created on each start, so getLookup returns null until doStart has
        // run.
        this.lookup = new DnsResolver(this.stallable, addresses);
        this.attachWith(this.lookup, this.onDone);
    }

    public AddressGroup(final Stallable stall, final AddressMapping[] endpoints) {
        super(stall);
        this.upCounter = new prirono.util.IntHolder(0);
        this.downCounter = new prirono.util.IntHolder(0);
        // The callback is built once in the constructor and reused on every start.
        this.onDone = new ListenPortsOpener(this);
        this.endpoints = endpoints;
    }

    static AddressMapping[] getEndpoints(AddressGroup group) {
        return group.endpoints;
    }

    static boolean detachChildOf(AddressGroup group, PipelineComponent child) {
        return group.detachChild(child);
    }

    static prirono.util.IntHolder upCounterOf(AddressGroup group) {
        return group.upCounter;
    }

    static boolean attachChildOf(AddressGroup group, PipelineComponent child) {
        return group.attachChild(child);
    }

    /** Keeps a listener opened for the group, to be stopped with it. */
    static void storeListener(AddressGroup group, LinkEndpoint listener) {
        group.listeners.add(listener);
        group.registerShutdown(listener);
    }

    public void resetCounters() {
        // The down counter is zeroed before the up counter, and the old values returned by
        // getAndSet are discarded.
        this.downCounter.getAndSet(0);
        this.upCounter.getAndSet(0);
    }

    public int getDownCount() {
        return this.downCounter.get();
    }

    public int getUpCount() {
        return this.upCounter.get();
    }
}
