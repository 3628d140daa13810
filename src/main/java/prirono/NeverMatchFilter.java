package prirono;

public class NeverMatchFilter extends AddressProperty {

	@Override
	public boolean isApplicable(Route subject) {
		return false;
	}

	NeverMatchFilter(String xmlName, int type) {
		super(xmlName, type);
	}
	
}
