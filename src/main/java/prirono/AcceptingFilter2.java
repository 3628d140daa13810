package prirono;

public class AcceptingFilter2 extends BooleanConstant {
    AcceptingFilter2(final String name, final int value) {
        super(name, value, null);
    }

    @Override
    public boolean accepts(final AddressBase inetAddress) {
        return inetAddress instanceof PrefixStreamAddress;
    }
}
