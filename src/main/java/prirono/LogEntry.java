/*
 * Holds one log record: the constructor reads the time from a TimeSource, replaces null strings
 * with empty ones and a null payload with "(null)", and records a Throwable payload as cause.
 * messageText prefers a preset renderedMessage and otherwise returns a stack trace, and toString
 * joins the fields into one comma-separated line followed by that text.
 */
package prirono;

public final class LogEntry implements LogEntryBase {
	
	public Throwable cause=null;
	public String renderedMessage=null;

	private final long timestamp;
	private final boolean fixedTime;


	/**
	 * A monotonic clock's time is returned as stored; otherwise offset is added, so 1000 with
	 * offset 50 gives 1050.
	 */
	public long resolveTime(long offset) {
		return fixedTime ? timestamp : timestamp + offset;
	}

	public final String location;
	public final Object payload;
	public final String tag;
	public final String detail;
	public final String method;
	public final int level;
	public final String extra;
	public final long sequence;
	
	public int level() {
		return level;
	}

	public LogEntry(TimeSource clock, long sequence, String tag, String location, Object payload, String detail, String method, int level, String extra) {
		timestamp=clock.currentTime();
		fixedTime=clock.isMonotonic();
		this.sequence=sequence;
		this.tag = emptyIfNull(tag);
		this.location = emptyIfNull(location);
		this.payload = payload==null ? "(null)" : payload;
		this.detail = emptyIfNull(detail);
		this.method = emptyIfNull(method);
		this.level = level;
		// Unlike the other strings, extra may stay null.
		this.extra=extra;
		if(payload instanceof Throwable) {
			cause = (Throwable) payload;
		}
	}
	public LogEntry(TimeSource clock, long sequence, String tag, String location, Object payload, String detail, String method, int level) {
		this(clock,sequence, tag, location, payload, detail, method, level,null);
	}


	public String messageText() {
		if(renderedMessage!=null) return renderedMessage;
		if(payload instanceof Throwable) return OctoClock.stackTraceOf((Throwable) payload);
		// Covers a cause set after construction when the payload is not a Throwable.
		if(cause!=null) return OctoClock.stackTraceOf(cause);
		return "";
	}
	@Override
	public short kind() {
		// Distinguishes this kind of entry from NullLogEntry, which returns 0.
		return 3;
	}

	public String toString() {
		return "Entry=" + sequence + "," + LogFormatter.levelName(level) + "," + tag + "," + location + "," + detail + "," + method + ","	+ payload + '\n' + messageText();
	}

	private static String emptyIfNull(String s) {
		return s==null ? "" : s;
	}
}
