package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prirono.util.xml.XmlNode;

public class SocketSettingsTest {

    @Test
    public void readsSwitchesAndNoProxyHostsFromSocketNode() throws Exception {
        XmlNode config = new XmlNode("config");
        XmlNode socket = new XmlNode("socket");
        socket.setAttribute("verbose", "true");
        socket.setAttribute("warn", "false");
        XmlNode noProxy = new XmlNode("noProxy");
        noProxy.addChild(new XmlNode("pnet").setAttribute("name", "osa.local").setAttribute("ip", "127.0.0.1"));
        socket.addChild(noProxy);
        config.addChild(socket);

        SocketSettings s = new SocketSettings(config, true);
        assertTrue(s.verbose);
        assertTrue(s.logging.verbose);
        assertFalse(s.traceEnabled);
        assertFalse(s.warnEnabled);
        assertEquals(1, s.noProxyHosts.size());
        assertEquals("127.0.0.1", String.valueOf(s.noProxyHosts.get("osa.local")));
    }

    @Test
    public void defaultsWithoutConfiguration() throws Exception {
        SocketSettings s = new SocketSettings(null, false);
        assertFalse(s.verbose);
        assertTrue(s.warnEnabled);
        assertTrue(s.noProxyHosts.isEmpty());
    }
}
