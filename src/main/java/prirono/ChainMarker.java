/*
 * A StopSignal carrying an optional text prefix and a subject, described as two dots, then the
 * prefix, then the subject. A Class subject prints its name, a subject identical to the inherited
 * value prints "(just stop)", null prints "(null)", and anything else prints its own text.
 * withValue keeps prefix and subject but binds a new sentinel, and toString renders through
 * describeWith into a CharBuffer.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.CharSequenceLike;
import prirono.util.TextAppender;

public final class ChainMarker extends StopSignal
implements SentinelSource, CharSequenceLike {

	@Override
	public Object getSentinel()
	{
		return value;
	}

	@Override
	public TextAppender describeWith(final TextAppender b)
	{
		return b.appendString("[..]").append(resolve());
	}

	@Override
	public void describeTo(TextAppender dest)
	{
		dest.appendString("..");
		if (prefix != null)
			dest.appendString(prefix);
		if (subject instanceof Class<?>)
			dest.appendString(((Class<?>) subject).getName());
		else if (subject == value)
			dest.appendString("(just stop)");
		else if (subject == null)
			dest.appendString("(null)");
		else
			dest.append(subject);
	}
	
	public @Override String toString()
	{
		CharBuffer b = new CharBuffer();
		describeWith(b);
		return b.toString();
	}

	ChainMarker(String p, Object subject, Object sentinel)
	{
		super(sentinel, null);
		prefix = p;
		this.subject = subject;
	}

	@Override
	public StopSignal withValue(Object sentinel)
	{
		return new ChainMarker(prefix, subject, sentinel);
	}
	
	final String prefix;
	final Object subject;
}
