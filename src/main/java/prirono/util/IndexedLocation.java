/*
 * A source location made of a FileLocation and a line count (depth) that starts at 1. describe()
 * asks the FileLocation to describe that line. next() and advance() move the depth, not a
 * character offset. Each step builds a new immutable instance, except that a zero offset returns
 * this.
 */
package prirono.util;

import java.io.File;

final public class IndexedLocation extends SourceLocation
{
    public final FileLocation path;
    private final int depth;

    @Override
    public SourceLocation next()
    {
        return deeper();
    }

    @Override
    public final String describe()
    {
        return path.describeLine(depth);
    }

    public final IndexedLocation offsetBy(int addValue)
    {
        if (addValue==0) return this;
        return new IndexedLocation(path, depth + addValue);
    }

    public final IndexedLocation deeper()
    {
        return new IndexedLocation(path, depth+1);
    }

    @Override
    public SourceLocation advance(int chars)
    {
        // The character count is applied as a depth offset.
        return offsetBy(chars);
    }

    @Override
    public File getFile()
    {
        return path.file;
    }

    private IndexedLocation(FileLocation path, int depth)
    {
        this.path  = path;
        this.depth = depth;
    }

    public IndexedLocation(FileLocation path)
    {
        this.path  = path;
        this.depth = 1;
    }

    public IndexedLocation(String path)
    {
        this(new FileLocation(path));
    }
}
