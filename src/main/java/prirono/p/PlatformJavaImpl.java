/*
 * Implements the platform interface on plain Java: wall-clock time comes from System, other time
 * and clock text from Diagnostics, sleeping from Thread.sleep, and host lookup from InetAddress
 * filtered down to IPv4 addresses. Lookups are serialized on a WaitMonitor created in the
 * constructor. The status, session and monitor factories return null, the memory and CPU queries
 * return -1, and isEnabled returns true regardless of setFlag.
 */
package prirono.p;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.Assertions;
import prirono.ConnectionHandler3;
import prirono.Factory;
import prirono.Log2;
import prirono.Marker2;
import prirono.MetricSource;
import prirono.OctoAddress;
import prirono.WaitMonitor;
import prirono.diagnostics.Diagnostics;
import prirono.util.xml.XmlNodeView;

public final class PlatformJavaImpl implements PlatformInterface {
   /**
    * Held around the InetAddress.getAllByName call in resolve, so only one lookup per instance
    * runs at a time.
    */
   final WaitMonitor dnsLock;
   private final String name;
   private final Resolver resolver;

   @Override
   public OctoAddress[] resolve(String hostName) throws UnknownHostException {
      InetAddress[] addresses;
      synchronized (this.dnsLock) {
         addresses = InetAddress.getAllByName(hostName);
      }

      // Null and empty results both end in UnknownHostException; only the null case is logged.
      if(addresses == null) {
         Log2.log("GetAllByName returned null for host " + hostName, 5, "PlatJava");
         throw new UnknownHostException("Null array for host " + hostName);
      } else if(addresses.length == 0) {
         throw new UnknownHostException("Empty array for host " + hostName);
      } else {
         int numberOfIPv6Addresses = 0;

         int i;
         // An address counts as IPv6 when its raw form is longer than 4 bytes; counting first
         // sizes the result exactly, e.g. three addresses with one of 16 bytes give an array of 2.
         for(i = 0; i < addresses.length; ++i) {
            if(addresses[i].getAddress().length > 4) {
               ++numberOfIPv6Addresses;
            }
         }

         // only IPv4 addresses are returned
         OctoAddress[] ipv4Addresses = new OctoAddress[addresses.length - numberOfIPv6Addresses];
         int counter = 0;

         for(i = 0; i < addresses.length; ++i) {
            if(addresses[i].getAddress().length <= 4) {
               ipv4Addresses[counter] = new OctoAddress(addresses[i]);
               ++counter;
            }
         }

         // Reached when every address was longer than 4 bytes, so nothing is left to return.
         if(ipv4Addresses.length == 0) {
            throw new UnknownHostException("Empty array for host " + hostName);
         } else {
            return ipv4Addresses;
         }
      }
   }

   @Override
   public long getSystemTime() {
      // Wall-clock milliseconds; getCurrentTime reads Diagnostics instead.
      return System.currentTimeMillis();
   }

   @Override
   public final String getPlatformName() {
      return this.name;
   }

   @Override
   public long getCurrentTime() {
      return Diagnostics.getTimeMillis();
   }

   @Override
   public void sleepMillis(int millis) {
      try {
         Thread.sleep((long)millis);
      } catch (InterruptedException e) {
         // Interruption ends the sleep early and is passed to an assertion check with a false
         // condition instead of being rethrown.
         Assertions.checkAssertion(false, "Got an interrupted exception");
      }

   }

   public PlatformJavaImpl(String name) {
      this.dnsLock = WaitMonitor.create("PlatformJava DNS");
      this.name = name;
      this.resolver = new Resolver();
   }

   @Override
   public String getOsVersion() {
      // The Diagnostics clock description serves as the OS version string.
      return Diagnostics.describeClock();
   }

   @Override
   public NetworkInfo getNetworkInfo() {
      // The Resolver built in the constructor doubles as the network info object.
      return this.resolver;
   }

   @Override
   public void logSystemState() {
      Log2.log("Asked to log system state - not implemented on linux", 15, "PlatJava");
   }

   @Override
   public ConnectionHandler3 createStatus(XmlNodeView statusConfiguration) {
      return null;
   }

   @Override
   public Marker2 createStatusWithPort(XmlNodeView statusConfiguration, int port) {
      return null;
   }

   @Override
   public void setFlag(boolean b) {
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   public Factory createSession(XmlNodeView statusConfiguration) {
      return null;
   }

   @Override
   public MetricSource getMonitor() {
      return null;
   }

   @Override
   public long getFreeMemory() {
      return -1L;
   }

   @Override
   public long getTotalMemory() {
      return -1L;
   }

   @Override
   public final int getCpuCount() {
      return -1;
   }
}
