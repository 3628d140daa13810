/*
 * Joins two source locations so that describe() prints "first -> second". join returns the other
 * side unchanged when either side is null. getFile() prefers the second location's file and falls
 * back to the first.
 */
package prirono.util;

import java.io.File;

public final class ChainedLocation extends SourceLocation
{
    public static SourceLocation join(SourceLocation sl1, SourceLocation sl2)
    {
        if (sl1 == null) return sl2;
        if (sl2 == null) return sl1;
        return new ChainedLocation(sl1,sl2);
    }

    @Override
    public String describe()
    {
        return first.describe()+" -> "+second.describe();
    }

    public final SourceLocation first;
    public final SourceLocation second;

    public ChainedLocation(SourceLocation first, SourceLocation second)
    {
        this.first  = first;
        this.second = second;
    }

    @Override
    public File getFile()
    {
        File file = second.getFile();
        if (file != null) return file;
        return first.getFile();
    }
}
