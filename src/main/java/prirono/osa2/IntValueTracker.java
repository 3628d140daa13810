/*
 * Holds an int where -1 means unset, though a new tracker starts at 0; both methods return whether
 * the value changed.
 */
package prirono.osa2;

public final class IntValueTracker {
	int value;
	final PlaySession owner;
	boolean setValueIfChanged(int value1) {
		if ((value1 != -1) && (value1 != value)) {
			value = value1;
			return true;
		}
		return false;
	}
	public IntValueTracker(PlaySession session) {
		owner = session;
	}
	boolean reset() {
		if (value != -1) {
			value = -1;
			return true;
		}
		return false;
	}
};
