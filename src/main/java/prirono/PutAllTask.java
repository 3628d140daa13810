/*
 * Copies the resolver's result cache into its address cache, then calls
 * DnsResolver.finishIfEmptyOf on it.
 */
package prirono;

public class PutAllTask
  implements Runnable
{
    @Override public void run()
    {
        DnsResolver.addressCacheOf(resolver).putAll(DnsResolver.resultCacheOf(resolver));
        DnsResolver.finishIfEmptyOf(resolver);
    }

    final DnsResolver resolver;
    PutAllTask(DnsResolver resolver)
    {
        this.resolver = resolver;
    }
}
