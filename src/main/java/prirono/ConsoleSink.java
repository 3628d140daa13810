/*
 * Writes log events to the console. Each event is filtered by level, rendered into a shared buffer
 * under a lock, and printed to stdout or stderr. Settings come from the constructor's XML node and
 * can later be changed by configure() and setContext().
 */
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

    private boolean noStdout;
    private int maxLogLevel;

    @Override
    public void flush()
    {
        System.out.flush();
        System.err.flush();
    }

    @Override
    public void log(LogEvent e)
    {
        // The low seven bits of levelFlags hold the level; with the default maximum of 100, a
        // level-15 event passes and a level-120 event is dropped.
        if ((e.levelFlags()&0x7F) > maxLogLevel)
            return;
        // The lock guards the single shared render buffer, so concurrent events cannot mix their
        // text.
        synchronized (lock)
        {
            ensureHeader();
            // levels above 5 go to stdout unless flagged for stderr
            if (((e.levelFlags()&0x7F) > 5) && ((e.levelFlags()&0x400) != 1024))
            {
                // Checked before rendering, so suppressed stdout events cost no formatting.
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
                // Stdout is flushed before writing to stderr, so earlier stdout output appears
                // first when both streams go to one terminal.
                System.out.flush();
                System.err.print(buffer.toString());
                System.err.flush();
            }
        }
    }

    /** Writes a message as one line, "type: message", with the same level rules as log(LogEvent). */
    @Override
    public void log(Object message, String origin, int severity, String type)
    {
        if ((severity&0x7F) > maxLogLevel)
            return;
        String line = type + ": " + message + (origin != null && origin.length() != 0 ? " (" + origin + ")" : "");
        synchronized (lock)
        {
            ensureHeader();
            if (((severity&0x7F) > 5) && ((severity&0x400) != 1024))
            {
                if (!noStdout)
                    System.out.println(line);
            }
            else
            {
                System.out.flush();
                System.err.println(line);
                System.err.flush();
            }
        }
    }

    @Override
    public void configure(LogConfig config)
    {
        // Only an explicit nostdout value changes the setting; a null config or a missing value
        // keeps the current one.
        if (config != null && config.nostdout != null)
            noStdout = config.nostdout.booleanValue();
    }

    /** Takes the settings of the context's "log" configuration. */
    @Override
    public void setContext(ChannelContext binder)
    {
        XmlNodeView root = binder == null ? null : binder.getConfig();
        XmlNodeView log = root == null ? null : root.getChild("log", (XmlNodeView) null);
        if (log == null)
            return;
        // Missing attributes keep the current values rather than resetting to the constructor
        // defaults.
        noStdout = ParseUtil.getBooleanAttrOrDefault(log, "nostdout", noStdout);
        maxLogLevel = ParseUtil.getIntAttrOrDefault(log, "maxloglevel", maxLogLevel);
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
        // When the formatter and trailer produce nothing, the event prints nothing, not a blank
        // line.
        if (buffer.size() == 0)
            return false;
        buffer.appendChar2('\n');
        return true;
    }
}
