/*
 * Pairs a tag with a String or Long value; asString returns a String unchanged, formats a Long by
 * its tag and throws for anything else, including null.
 */
package prirono;

public final class TaggedValue {
	public final int tag;
	/**
	 * String or Long value
	 */
	public Object value;

	public String asString() {
		if(value instanceof String) {
			return (String)value;
		} else if(value instanceof Long) {
			return ValueFormatter.format((Long)value,tag);
		}
		throw new RuntimeException();
	}
	
	public TaggedValue(int tag, Object value) {
		this.tag = tag;
		this.value = value;
	}
	
}
