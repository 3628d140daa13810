package prirono;

public class PutAllTask
  implements Runnable
{
    @Override public void run()
    {
        DnsResolver.getAddressCache(resolver).putAll(DnsResolver.getResultCache(resolver));
        DnsResolver.finish(resolver);
    }

    final DnsResolver resolver;
    PutAllTask(DnsResolver resolver)
    {
        this.resolver = resolver;
    }
}
