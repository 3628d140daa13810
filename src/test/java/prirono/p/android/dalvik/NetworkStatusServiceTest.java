package prirono.p.android.dalvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NetworkStatusServiceTest {

    @Test
    public void everyListenerHearsEachNewStatusOnceAndTheLastOneIsKept() {
        NetworkStatusService service = new NetworkStatusService();
        final List<String> heard = new ArrayList<String>();
        NetworkEventListener listener = s -> heard.add(s.state + "/" + s.type);
        service.addListener(listener);
        service.addListener(listener);
        service.addListener(s -> heard.add("other " + s.state));

        NetworkStatus wifi = new NetworkStatus("CONNECTED", "CONNECTED", "WIFI", null);
        service.setNetworkStatus(wifi);

        assertEquals("[CONNECTED/WIFI, other CONNECTED]", heard.toString());
        assertSame(wifi, service.getNetworkStatus());
        assertEquals("", wifi.subtype);
    }
}
