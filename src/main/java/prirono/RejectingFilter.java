/*
 * Applies to TcpAddress and PrefixStreamAddress attachments, and its accepts returns false for
 * every value, so each such attachment is refused.
 */
package prirono;

public class RejectingFilter extends AddressProperty {

    @Override
    public boolean isApplicable(Attachment localTunnelAddress) {
        return localTunnelAddress instanceof TcpAddress || localTunnelAddress instanceof PrefixStreamAddress;
    }
    
    RejectingFilter(String string, int id) {
        super(string, id);
    }

    @Override
    public boolean accepts(Object value) {
        // All values are rejected.
        return false;
    }
    
    
}
