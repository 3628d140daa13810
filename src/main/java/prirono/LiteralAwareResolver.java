/*
 * Resolves a literal IP address into a one-element array itself and passes every other name to the
 * wrapped resolver.
 */
package prirono;

import java.net.UnknownHostException;
import prirono.util.CharDecodeException;

public final class LiteralAwareResolver implements HostResolver {

    private final HostResolver delegate;

    @Override
    public OctoAddress[] resolve(String name) throws UnknownHostException {
        if(IpAddresses.isLiteralAddress(name)) try {
            return new OctoAddress[] {new OctoAddress(name)};
        }catch(CharDecodeException e) {
            throw new UnknownHostException(e.toString());
        }
        return delegate.resolve(name);
    }

    public  LiteralAwareResolver(HostResolver delegate) {
        this.delegate = delegate;
    }
    
}
