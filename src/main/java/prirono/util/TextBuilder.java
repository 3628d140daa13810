/*
 * A TextAppender that writes everything into one public StringBuffer. Each append form forwards to
 * the matching StringBuffer append and returns this for chaining, with appendString and appendText
 * behaving the same way. copyTo passes the whole content to the other appender as a single string,
 * and toString returns a snapshot of the buffer.
 */
package prirono.util;

public final class TextBuilder extends TextAppender implements CharSequenceLike {
    public final StringBuffer sb = new StringBuffer();

    @Override
    public String toString()
    {
        return sb.toString();
    }

    @Override
    public TextAppender appendString(String theString)
    {
        sb.append(theString);
        return this;
    }

    @Override
    public TextAppender copyTo(TextAppender other)
    {
        return other.appendString(sb.toString());
    }

    @Override
    protected TextAppender appendText(String theString)
    {
        sb.append(theString);
        return this;
    }

    @Override
    public TextAppender append(int value)
    {
        sb.append(value);
        return this;
    }

    @Override
    public TextAppender append(long value)
    {
        sb.append(value);
        return this;
    }

    @Override
    public TextAppender append(Object value)
    {
        sb.append(value);
        return this;
    }

    @Override
    public TextAppender appendChar(char c)
    {
        sb.append(c);
        return this;
    }

    @Override
    public TextAppender appendCodePoint(int c)
    {
        sb.appendCodePoint(c);
        return this;
    }
}
