package prirono;

public class AcceptingFilter extends AddressProperty {

    @Override
    public boolean isApplicable(Route localTunnelAddress) {
        return localTunnelAddress instanceof TcpAddress;
    }
    
    AcceptingFilter(String string, int id) {
        super(string, id);
    }
    
    
}
