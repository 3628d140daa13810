package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlSerializable;

public final class LogConfig implements XmlSerializable {
    public Boolean console;
    public Boolean nostdout;
    public Boolean file;
    public String logPath;
    public Boolean server;
    public Integer ratelimit;
    public Long mask;

    @Override
    public XmlNode toXml() {
        final XmlNode n = new XmlNode("log");
        n.setAttribute("type", "NORMAL");
        if (ratelimit != null) {
            n.setAttribute("ratelimit", "" + ratelimit);
        }
        if (mask != null) {
            n.setAttribute("mask", "" + mask);
        }

        if (!isLogging()) {
            return n;
        }

        if (server != null) {
            final XmlNode n2 = new XmlNode("server");
            n2.setAttribute("useold", "true");
            n2.setAttribute("enabled", "" + server);
            n.addChild(n2);
        }
        if (console != null) {
            final XmlNode n2 = new XmlNode("console");
            n2.setAttribute("enabled", "" + console);
            if (nostdout != null) {
                n2.setAttribute("nostdout", "" + nostdout);
            }

            n.addChild(n2);
        }
        if (file != null || logPath != null) {
            final XmlNode n2 = new XmlNode("file");
            n2.setAttribute("enabled", "" + file);
            if (logPath != null) {
                n2.setAttribute("logpath", logPath);
            }

            n.addChild(n2);
        }

        return n;
    }

    public static LogConfig createDefault() {
        final LogConfig result = new LogConfig();
        result.setServerEnabled(false);
        result.setLogPath(".");
        result.setConsoleEnabled(true);
        result.nostdout = Boolean.FALSE;
        result.ratelimit = 2000;
        result.mask = 0L;
        return result;
    }

    public LogConfig setLogPath(final String path) {
        if (path == null) {
            file = Boolean.FALSE;
            logPath = null;
        } else {
            file = Boolean.TRUE;
            logPath = path;
        }
        return this;
    }

    public void merge(final LogConfig conf) {
        if (conf.console != null) {
            console = conf.console;
        }
        if (conf.nostdout != null) {
            nostdout = conf.nostdout;
        }
        if (conf.file != null) {
            file = conf.file;
        }
        if (conf.logPath != null) {
            logPath = conf.logPath;
        }
        if (conf.server != null) {
            server = conf.server;
        }
        if (conf.ratelimit != null) {
            ratelimit = conf.ratelimit;
        }
        if (conf.mask != null) {
            mask = conf.mask;
        }
    }

    public boolean isLogging() {
        return !(console != null && !console && (file != null && !file) && !(server != null && server));
    }

    private static Boolean boxBoolean(final boolean f) {
        return f;
    }

    public LogConfig setServerEnabled(final boolean enable) {
        server = boxBoolean(enable);
        return this;
    }

    @Override
    public String toString() {
        return toXml().toXmlString();
    }

    public LogConfig setConsoleEnabled(final boolean enable) {
        console = boxBoolean(enable);
        return this;
    }
}
