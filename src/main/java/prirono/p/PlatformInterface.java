/*
 * Declares the platform services the rest of the program asks for: host resolution, sleeping and
 * clock readings, system facts such as OS version, memory and CPU count, and factories for status
 * handlers and sessions built from XML configuration views. It combines resolver, lifecycle and
 * monitoring supertypes, so one implementation can serve all of these roles.
 */
package prirono.p;

import java.net.UnknownHostException;

import prirono.Factory;
import prirono.OctoAddress;
import prirono.ConnectionHandler3;
import prirono.Lifecycle;
import prirono.Marker2;
import prirono.Marker3;
import prirono.HostResolver;
import prirono.MetricSource;
import prirono.Monitorable;
import prirono.util.xml.XmlNodeView;

public interface PlatformInterface extends Marker3, HostResolver, PlatformSupport, Lifecycle, Monitorable {

    ConnectionHandler3 createStatus(XmlNodeView view);

    Marker2 createStatusWithPort(XmlNodeView view, int port);

    void sleepMillis(int millis);

    long getSystemTime();

    void setFlag(boolean flag);

    boolean isEnabled();

    @Override
    OctoAddress[] resolve(String hostName) throws UnknownHostException;

    Factory createSession(XmlNodeView view);

    void logSystemState();

    MetricSource getMonitor();

    String getPlatformName();

    NetworkInfo getNetworkInfo();

    long getCurrentTime();

    String getOsVersion();

    long getFreeMemory();

    long getTotalMemory();

    int getCpuCount();
}
