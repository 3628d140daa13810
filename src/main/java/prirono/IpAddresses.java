/*
 * Parses and formats IPv4 and IPv6 literals as 4- or 16-byte arrays, converts between ints and
 * bytes, and lazily provides one shared host resolver. parseAddress handles brackets, "localhost",
 * embedded IPv4 and "::" compression. It folds IPv4-mapped IPv6 results back to 4 bytes through
 * unmapAddress, which uses the same 12-byte prefix as mappedAddress. formatAddress prints 4 bytes
 * as dotted decimal and 16 bytes as colon-hex with at most one "::". resolve delegates to the
 * resolver that getResolver creates under the lock on first use.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.p.ProcessContext;
import prirono.util.ArrayUtils;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;
import prirono.util.JenkinsHasher;
import prirono.util.ParseUtil;
import prirono.util.StringMisc;

public class IpAddresses implements Tagged
{
	/**
	 * Big-endian; adding 0x100 then masking equals & 0xFF, e.g. bytes C0 A8 00 01 give 0xC0A80001.
	 * Needs four bytes from pos.
	 */
	public static int readInt(final byte[] buf, final int pos)
	{
		return ((((buf[pos + 0] + 0x100) & 0xFF) << 24)
				+ (((buf[pos + 1] + 0x100) & 0xFF) << 16)
				+ (((buf[pos + 2] + 0x100) & 0xFF) << 8)
				+ ((buf[pos + 3] + 0x100) & 0xFF)
		);
	}

	public static byte[] parseAddress(String addrLiteral) throws CharDecodeException
	{
		// Returns the array held by OctoAddress.LOOPBACK; no copy is made here.
		if (addrLiteral.equalsIgnoreCase("localhost"))
		{
			return OctoAddress.LOOPBACK.bytes;
		}
		// "[::1]" becomes "::1" before parsing.
		if (addrLiteral.startsWith("[") && addrLiteral.endsWith("]"))
		{
			addrLiteral = addrLiteral.substring(1, addrLiteral.length() - 1);
		}
		int lastColon = addrLiteral.lastIndexOf(':');
		if (lastColon >= 0)
		{
			// IPv6.
			if (addrLiteral.indexOf('.') > lastColon)
			{
				// Format "embedded IPv4".
				int start = lastColon + 1;
				byte[] embedded = parseAddress(addrLiteral.substring(start));
				int value = bytesToInt(embedded);
				addrLiteral = addrLiteral.substring(0, start)
						+ Integer.toHexString(value >>> 16)
						+ ":" + Integer.toHexString(value & 0xFFFF);
			}
	
			// "::" alone is all zeros; otherwise one colon is dropped so "::1" becomes ":1" and
			// splits into an empty gap marker and "1".
			if (addrLiteral.startsWith("::"))
			{
				if (addrLiteral.length() == 2)
					return new byte[16];
				addrLiteral = addrLiteral.substring(1);
			}
			else if (addrLiteral.startsWith(":"))
			{
				throw new CharDecodeException("An IP address cannot start with colon");
			}
			else if (addrLiteral.endsWith("::"))
			{
				// Symmetric to the leading case: "1::" becomes "1:", giving "1" and a trailing
				// empty gap marker.
				addrLiteral = addrLiteral.substring(0, addrLiteral.length() - 1);
			}

			String[] components = StringMisc.splitString(addrLiteral, ':', true);
			if (components.length > 8)
			{
				throw new CharDecodeException("\"" + addrLiteral 
						+ "\" has too many colons to be an IPv6 address");
			}
			
			byte[] result = new byte[16];
			// zeros counts the missing groups. Example "1::2": three components give 5, the gap
			// adds itself to make 6, and pos jumps from 2 to 14, so "2" lands in bytes 14 and 15.
			int zeros = 8 - components.length;
			String part = null;
			try
			{
				int pos = 0;
				boolean seenDoubleColon = false;
				for (int i = 0; i < components.length; ++i)
				{
					part = components[i];
					if (part.length() == 0)
					{
						// This is a "::".
						if (seenDoubleColon)
						{
							throw new CharDecodeException("\"" + addrLiteral
									+ "\" has more than one \"::\"");
						}
						seenDoubleColon = true;
						zeros++;
						pos += zeros * 2;
						zeros = 0;
						continue;
					}

					// A signed value such as "-1" parses but fails the range check; non-hex text
					// raises NumberFormatException, and part names the failing component.
					int value = Integer.parseInt(components[i], 16);
					if ((value < 0) || (value > 0xFFFF))
					{
						throw new CharDecodeException("\"" + part + "\" has too many bits");
					}
	
					int next = pos + 1;
					result[pos] = (byte) (value >> 8);
					pos = next + 1;
					result[next] = (byte) value;
				}
			}
			catch (NumberFormatException e) { 
				throw new CharDecodeException("\"" + part + "\" is not a valid hex number"); 
			}
			
			// Without "::" exactly eight groups are required, since nothing resets zeros.
			if (zeros != 0)
			{
				throw new CharDecodeException(addrLiteral 
						+ " is too short for an IPv6 address");
			}
			
			return unmapAddress(result);
		}
		
		// No colon means IPv4: exactly four dot-separated components, each in 0..255.
		String[] components = StringMisc.splitString(addrLiteral, '.', true);
		if (components.length != 4)
			throw new CharDecodeException("\nWhile parsing \"" + addrLiteral + "\":\n" 
					+ "A dotted-decimal IP adress must have 4 components.");
		
		byte[] result = new byte[4];
		for (int i = 0; i < 4; ++i)
		{
			int h = ParseUtil.parseInt(components[i]);
			if ((h < 0) || (h > 255))
				throw new CharDecodeException("\nWhile parsing \"" + addrLiteral + "\":\n" 
					+ "Dotted-decimal component '" + components[i] + "' is not a byte");
			result[i] = (byte) h;
		}
		return result;
	}

	/**
	 * Arrays of any length other than 4 or 16 yield an empty string.
	 */
	public static String formatAddress(final byte[] b)
	{
		final CharBuffer buf = new CharBuffer(40);
		if (b.length == 4)
		{
			// dotted-decimal.
			buf.appendInt(b[0] & 0xFF).appendChar2('.')
			.appendInt(b[1] & 0xFF).appendChar2('.')
			.appendInt(b[2] & 0xFF).appendChar2('.')
			.appendInt(b[3] & 0xFF);
		}
		else if (b.length == 16)
		{
			// ipv6 colon-hexadecimal.
			int[] ints = new int[8];
			for (int i = 0; i < 8; ++i)
			{
				int pos = i * 2;
				ints[i] = ((b[pos] & 0xFF) << 8) + (b[pos + 1] & 0xFF);
			}
			// Only the first run of at least two inner zero groups becomes "::".
			boolean inZeros = false;
			boolean compressed = false;
			for (int i = 0; i < 8; ++i)
			{
				// Zero groups at index 0 or 7 are printed as "0". Only a run of at least two zeros
				// becomes "::", and only the first such run, e.g. 1:0:0:0:0:0:0:1 gives "1::1".
				if ((ints[i] == 0) && (i != 0) && (i != 7))
				{
					if (inZeros)
						continue;
					if (!compressed && (i != 7) && (ints[i + 1] == 0))
					{
						buf.appendString("::");
						inZeros = true;
						continue;
					}
				}
				if (inZeros)
				{
					inZeros = false;
					compressed = true;
				}
				else if (i != 0)
				{
					buf.appendChar2(':');
				}
				buf.appendString(Integer.toHexString(ints[i]));
			}
		}

		return buf.toString();
	}

	public static byte[] toBytes(int val)
	{
		return new byte[] { (byte) ((val >> 24) & 0xFF), (byte) ((val >> 16) & 0xFF),
				(byte) ((val >> 8) & 0xFF), (byte) (val & 0xFF) };
	}

	/**
	 * Only 4-byte input converts exactly; any other length, such as 16 bytes, yields a
	 * JenkinsHasher hash that cannot be turned back into an address.
	 */
	public static int bytesToInt(final byte[] addr)
	{
		if (addr.length == 4)
		{
			return IpAddresses.readInt(addr, 0);
		}
		JenkinsHasher hasher = new JenkinsHasher();
		hasher.putBytes(addr);
		return hasher.getHash();
	}


	/**
	 * The first call builds a LiteralAwareResolver for the current ProcessContext; later calls
	 * return the same instance.
	 */
	static HostResolver getResolver()
	{
		synchronized (lock)
		{
			if ( activeResolver == null )
			{
				if (resolverInstance == null)
				{
					resolverInstance = new LiteralAwareResolver(ProcessContext.current());
				}
				activeResolver = resolverInstance;
			}

			return activeResolver;
		}
	}
	
	/**
	 * Builds 10 zero bytes, FF FF, then the four IPv4 bytes; ip4 must hold at least 4 bytes.
	 */
	static byte[] mappedAddress(byte[] ip4)
	{
		byte[] ip6 = new byte[16];
		System.arraycopy(mappedPrefix, 0, ip6, 0, mappedPrefix.length);
		System.arraycopy(ip4, 0, ip6, mappedPrefix.length, 4);
		return ip6;
	}
	
	/**
	 * Returns the input array itself unless it is 16 bytes starting with the mapped prefix.
	 */
	static byte[] unmapAddress(byte[] ip)
	{
		if (ip.length != 16)
			return ip;
		if (!ArrayUtils.prefixEqual(ip, mappedPrefix, mappedPrefix.length))
			return ip;
		byte[] result = new byte[4];
		System.arraycopy(ip, mappedPrefix.length, result, 0, 4);
		return result;
	}
	
	private static final byte[] mappedPrefix;
	
	static private HostResolver resolverInstance;
	static private HostResolver activeResolver;
	static private final WaitMonitor lock = WaitMonitor.create("IP");

	static {
		mappedPrefix = new byte[12];
		mappedPrefix[10] = (byte) 0xFF;
		mappedPrefix[11] = (byte) 0xFF;
	}
	
	public static boolean isLiteralAddress(String hostname)
	{
		if (hostname.indexOf(':') >= 0)
			return true; // IPv6 ==> probably an address.
		return (hostname.length() > 0) 
			&& Character.isDigit(hostname.charAt(hostname.length() - 1))
			&& (hostname.indexOf('.') != -1); // IPv4 ==> probably an address.
	}
	
	public static OctoAddress[] resolve(String hostname) throws UnknownHostException
	{
		return getResolver().resolve(hostname);
	}

}
