/*
 * Applies only to TcpAddress attachments; whether a value is accepted comes unchanged from
 * AddressProperty.
 */
package prirono;

public class AcceptingFilter extends AddressProperty {

    @Override
    public boolean isApplicable(Attachment localTunnelAddress) {
        return localTunnelAddress instanceof TcpAddress;
    }
    
    AcceptingFilter(String string, int id) {
        super(string, id);
    }
    
    
}
