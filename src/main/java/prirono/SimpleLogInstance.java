package prirono;

import prirono.util.xml.XmlNodeView;

public final class SimpleLogInstance implements LogSink {

    private final WaitMonitor lock = WaitMonitor.create(this);
    private final WaitMonitor sendLock = WaitMonitor.createNamed(this, "send");
    private final LogConfig config = LogConfig.createDefault();
    private XmlNodeView configView = null;
    private long sequence = 0;

    @Override
    public void log(final Object context, final String method, final int kindOf, final String message) {
        // the low seven bits carry the level; bit 0x80 forces a stack trace
        final int level = (kindOf & 0x7f);
        final long seq;
        synchronized (lock) {
            seq = sequence++;
            if (!enabled) {
                return;
            }
        }
        final LogEntry entry = new LogEntry(
                LogOrigin.DEFAULT,
                seq,
                prirono.util.StringMisc.firstLine(OctoThread.currentName()),
                prirono.util.StringMisc.firstLine(OctoThread.currentContextName()),
                context,
                prirono.util.StringMisc.firstLine(message),
                method,
                kindOf);
        if ((level < 10 && entry.cause == null) || (kindOf & 0x80) == 128) {
            entry.cause = new OctoException2();
        }
        write(entry);
    }

    private final LogFormat formatter = LogFormatter2.forName("console");
    private final LogWriter sink = new DefaultLogWriter(formatter, null);
    private boolean enabled = true;

    public void setEnabled(final boolean enabled) {
        synchronized (lock) {
            this.enabled = enabled;
        }
    }

    @Override
    public void setContext(final ChannelContext config) {
        if (config != null) {
            final XmlNodeView rootNode = config.getConfig();
            if (rootNode != null) {
                final XmlNodeView child = rootNode.getChild("log", (XmlNodeView) null);
                if (child != null) {
                    this.configView = child;
                }
            }
        }
        if (configView == null) {
            this.configView = this.config.toXml();
        }
        final boolean enabled = prirono.util.ParseUtil.getBooleanAttrOrDefault(configView, "enabled", true);
        Log2.log("SimpleLogInstance started with logging set to " + enabled, 20, "SLogInst");
        setEnabled(enabled);
    }

    public void flush() {
        synchronized (sendLock) {
            sink.flush();
        }
    }

    @Override
    public void stop() {
        flush();
    }

    @Override
    public void configure(final LogConfig config) {
        if (config != null) {
            this.config.merge(config);
        }
    }

    private void write(final LogEntry en) {
        synchronized (sendLock) {
            sink.write(en);
        }
    }

    public SimpleLogInstance() {
    }
}
