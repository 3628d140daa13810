/*
 * Address property that accepts only Integer values, so null or a Long is rejected.
 */
package prirono;

public final class IntegerMatcher extends AddressProperty {

	@Override
	public boolean accepts(Object value) {
		return value instanceof Integer;
	}

	IntegerMatcher(String xmlName, int type) {
		super(xmlName, type);
	}

}
