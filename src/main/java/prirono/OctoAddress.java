/*
 * Holds an IPv4 or IPv6 address as 4 or 16 raw bytes, with its text form and an integer hash
 * computed once in the constructor. All-zero inputs share the static any arrays, and the
 * InetAddress view is built lazily and cached. Equality compares the hash before the bytes.
 * writeTo serialises the address into a buffer and XORs the written span with a key.
 */
package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;
import prirono.util.ArrayUtils;
import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;

/**
 * An IPv4 or IPv6 address held as raw bytes.
 */
public final class OctoAddress
{
    private static final byte[]   anyBytes = new byte[4];
    private static final byte[] anyBytes16 = new byte[16];
    private static final byte[] loopbackBytes = {127, 0, 0, 1};
    private static final byte[] loopbackBytes16 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};

    public static final OctoAddress ANY;

    public static final OctoAddress LOOPBACK;

    public static final OctoAddress LOOPBACK6;

    /**
     * The byte arrays are declared above this block, so they are initialised before these
     * constructors read them.
     */
    static
    {
      ANY = new OctoAddress(anyBytes);        
        
        LOOPBACK = new OctoAddress(loopbackBytes, false);
        LOOPBACK6 = new OctoAddress(loopbackBytes16, false);
  }

    protected InetAddress inetAddress; 
    protected final byte[] bytes;
    protected final String text;

    private final int hash;

  /**
   * Provide IPv4 or IPv6 bytes; the array is copied only if copy is set.
   */
  public OctoAddress(byte[] bytes, boolean copy)
  {
      if (bytes.length != 4 && bytes.length != 16) {
        Assertions.checkAssertion(false, "Not an 4/16 byte OctoIP, but " + bytes.length);
      }
        // The text and hash come from the argument array, so they match even when a shared array
        // is stored instead of a copy.
        if(isAllZero(bytes))
            this.bytes = bytes.length == 4 ? anyBytes : anyBytes16;
        else if(bytes.equals(loopbackBytes)) this.bytes = loopbackBytes;
        else if(bytes.equals(loopbackBytes16)) this.bytes = loopbackBytes16;
        else
            this.bytes = copy ? bytes.clone() : bytes;
        text = IpAddresses.formatAddress(bytes);
        hash = IpAddresses.bytesToInt(bytes);
    }

    public OctoAddress(byte[] bytes)
    {     
        this(bytes, true);
    }      
              
    public OctoAddress(int ip) 
    {
        this(IpAddresses.toBytes(ip), false);
    }

    public OctoAddress(String s) throws CharDecodeException
    {
        this(IpAddresses.parseAddress(s), false);
    }

    public OctoAddress(InetAddress old)
    {
      this(old.getAddress(), false);
      this.inetAddress = old;
    }
      
      private static boolean isAllZero(byte[] bytes) {
          for(int i = 0; i < bytes.length; i++)
            if(bytes[i] != 0) return false;
          return true;
      }

    public boolean isLoopback()
    {
        return bytes.length == 4 ? bytes[0] == 127 : ArrayUtils.arraysEqual(bytes, LOOPBACK6.bytes);
    }
    
    public final boolean sameAs(OctoAddress o)
    {
        if (o == null) return false;
        // Unequal hashes reject without comparing bytes; a null argument gives false.
        if (hash != o.hash) return false;
        return ArrayUtils.arraysEqual(bytes, o.bytes);
    }

    public InetAddress toInetAddress()
    {
      if(inetAddress == null)
        try {
            inetAddress = InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
        return inetAddress;
    }

    public int writeTo(OctoBuffer buf, int key)
    {
        long start = buf.position();
        byte[] addr = bytes;
        // An IPv4 address whose hash has -10 in its upper 16 bits is first widened by
        // IpAddresses.mappedAddress. Any 16-byte form is preceded by the short -10.
        if (addr.length == 4 && (hash >> 16) == -10) {
            addr = IpAddresses.mappedAddress(addr);
        }
        int passed = 0;
        if (addr.length == 16) {
            passed += buf.writeShort((short)-10);
        }
        passed += buf.write(addr);
        // The XOR covers exactly the span written by this call, starting at the position recorded
        // before writing.
        buf.xorAt(start, passed, key);
        return passed;
    }

  public String toText() {
      // IPv6 text is bracketed, as in host:port notation, so its colons are not read as a port
      // separator.
      return bytes.length == 4 ? text : "[" + text + "]";
  }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object obj)
    {
      if ( !(obj instanceof OctoAddress) ) return false;
      OctoAddress o = (OctoAddress)obj;
      if (hash != o.hash) return false;
      return ArrayUtils.arraysEqual(bytes, o.bytes);
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    public boolean isIpv4() {
        return bytes.length == 4;
    }
}
