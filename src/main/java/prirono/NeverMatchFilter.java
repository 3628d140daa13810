/*
 * Address property that never applies: isApplicable returns false for every subject.
 */
package prirono;

public class NeverMatchFilter extends AddressProperty {

	@Override
	public boolean isApplicable(Attachment subject) {
		return false;
	}

	NeverMatchFilter(String xmlName, int type) {
		super(xmlName, type);
	}
	
}
