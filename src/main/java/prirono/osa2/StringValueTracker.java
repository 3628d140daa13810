/*
 * Holds a string where null means unset; setValueIfChanged ignores null and equal strings, and
 * both methods return whether the value changed.
 */
package prirono.osa2;

public final class StringValueTracker {
	String value;
	final PlaySession owner;
	boolean setValueIfChanged(String value1) {
		if ((value1 != null) && !value1.equals(value)) {
			value = value1;
			return true;
		}
		return false;
	}
	public StringValueTracker(PlaySession session) {
		owner = session;
	}
	boolean reset() {
		if (value != null) {
			value = null;
			return true;
		}
		return false;
	}
};
