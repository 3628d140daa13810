/*
 * Base for source locations: toString() is describe(), next() is advance(1), advance and getFile
 * default to no move and no file, and normalize() always returns this.
 */
package prirono.util;

import java.io.File;

public abstract class SourceLocation implements CharStream
{
    @Override
    public final String toString()
    {
        return describe();
    }

    public SourceLocation next()
    {
        return advance(1);
    }

    public SourceLocation advance(int chars)
    {
        return this;
    }

    @Override
    public final SourceLocation normalize()
    {
        return this;
    }

    public File getFile()
    {
        return null;
    }
}
