package prirono;

import prirono.util.CharBuffer;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlNodeView;

public final class ConsoleSink implements LogSink
{
    private final WaitMonitor lock=WaitMonitor.create(this);
    private final CharBuffer buffer=new CharBuffer();
    private LogLayout layout=LogLayout.DEFAULT;

    private final LogFormatter sink;
    private boolean headerWritten;

    private final boolean noStdout;
    private final int maxLogLevel;

    @Override
    public void flush()
    {
        System.out.flush();
        System.err.flush();
    }

    @Override
    public void log(LogEvent e)
    {
        if ((e.levelFlags()&0x7F) > maxLogLevel)
            return;
        synchronized (lock)
        {
            ensureHeader();
            // levels above 5 go to stdout unless flagged for stderr
            if (((e.levelFlags()&0x7F) > 5) && ((e.levelFlags()&0x400) != 1024))
            {
                if (noStdout)
                    return;
                if (!render(e))
                    return;
                System.out.print(buffer.toString());
            }
            else
            {
                if (!render(e))
                    return;
                System.out.flush();
                System.err.print(buffer.toString());
                System.err.flush();
            }
        }
    }

    public ConsoleSink(LogFormatter fm,XmlNodeView config)
    {
        sink=fm;
        headerWritten=!LogLayout.hasHeader;
        noStdout=ParseUtil.getBooleanAttrOrDefault(config,"nostdout",false);
        maxLogLevel=ParseUtil.getIntAttrOrDefault(config,"maxloglevel",100);
    }

    public void ensureHeader()
    {
        if (headerWritten)
            return;
        headerWritten=true;
    }

    private boolean render(LogEvent i)
    {
        buffer.clear();
        sink.format(layout,buffer,i,0L);
        layout.appendTrailer(buffer);
        if (buffer.size() == 0)
            return false;
        buffer.appendChar2('\n');
        return true;
    }
}
