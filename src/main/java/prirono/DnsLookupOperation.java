/*
 * A blocking operation that resolves every name pending in a DnsResolver and stores each address
 * array in that resolver's result cache.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.collect.util.IIterator;

public class DnsLookupOperation extends BlockingOperation
{

    @Override
    protected ShutdownReason compute()
    {
        IIterator it=DnsResolver.pendingNamesOf(resolver).iterator();
        while (it.hasNext())
        {
            String s=(String)it.next();
            try
            {
                OctoAddress[] addrs=IpAddresses.resolve(s);
                Assertions.checkNotNull(addrs,"Null for "+s);
                if (addrs.length <= 0)
                    Assertions.debugCheck(false,"prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:149)");
                if (addrs[0] == null)
                    Assertions.debugCheck(false,"prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:150)");
                DnsResolver.resultCacheOf(resolver).put(s,addrs);
            }
            catch (UnknownHostException e)
            {
                // A name that fails to resolve is logged and left out of the cache, and the loop
                // continues with the rest.
                Log2.log("Could not lookup "+s+": "+e,15,"DNSlookup");
            }
        }
        // OK is returned even when some or all lookups failed; failures show only as missing cache
        // entries.
        return CommonErrors.OK;
    }

    final DnsResolver resolver;

    DnsLookupOperation(DnsResolver resolver,Stallable onStall,String name)
    {
        super(onStall,name);
        this.resolver=resolver;
    }
}
