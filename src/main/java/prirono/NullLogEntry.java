/*
 * Empty log entry whose kind, level, count and time are all zero.
 */
package prirono;

public final class NullLogEntry implements LogEntryBase {

	public final short kind() {
		return 0;
	}

	public final int level() {
		return 0;
	}

	public final int count() {
		return 0;
	}

	public final long time() {
		return 0;
	}

}
