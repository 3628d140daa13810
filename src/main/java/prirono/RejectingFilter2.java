package prirono;

public class RejectingFilter2 extends BooleanConstant {
	RejectingFilter2(final String name, final int value) {
		super(name, value, null);
	}

	@Override
	public boolean accepts(final AddressBase inetAddress) {
		return false;
	}
}
