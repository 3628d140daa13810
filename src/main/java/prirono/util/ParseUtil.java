/*
 * Turns strings and XML attribute values into numbers, booleans, addresses and endpoints, in three
 * styles. The strict parsers throw CharDecodeException: bare-string ones give the input text in
 * the message, and attribute ones attach the attribute's location. The "OrDefault" forms taking
 * strings return the default on null or bad input without a trace. The "get...AttrOrDefault" forms
 * for int and boolean log a bad value through reportAttributeError and fall back to the default.
 * The later one-line methods are aliases of these.
 */
package prirono.util;

import prirono.EndPoint;
import prirono.HostPort;
import prirono.Log2;
import prirono.OctoAddress;
import prirono.util.xml.XmlAttributes;

final public class ParseUtil
{
    public static long parseLong(String s)
        throws CharDecodeException
    {
        try
        {
            // A "0Z" or "0z" prefix selects base-32 for the rest of the string, and other text
            // goes to NumberParser.
            if (s.startsWith("0Z") || s.startsWith("0z"))
            {
                return Base32LongParser.parseBase32Long(s.substring(2));
            }
            return NumberParser.parseLong(s);
        }
        catch(CharDecodeException e)
        {
            // Wrapped again so that the message quotes the whole input, prefix included.
            throw new CharDecodeException("Bad long '"+s+"': "+e.getMessage());
        }
    }

    public static int parseInt(String s)
        throws CharDecodeException
    {
        try
        {
            return NumberParser.parseInt(s);
        }
        catch (CharDecodeException e)
        {
            throw new CharDecodeException("Bad integer '"+s+"': "+e.getMessage());
        }
    }

    public static boolean parseBoolean(String value)
        throws CharDecodeException
    {
        // Matching is exact and case-sensitive, so "True" or " true" are rejected.
        if (value == null)
        {
            throw new CharDecodeException("Boolean value must be 'true' or 'false', not null");
        }

        if (value.equals("true"))
        {
            return true;
        }
        else if (value.equals("false"))
        {
            return false;
        }
        else
        {
            throw new CharDecodeException(
                "Boolean value must be 'true' or 'false', not the string '"+value+"'");
        }
    }

    private static EndPoint parseLocator(String s) throws CharDecodeException {
        // Splits host and port with HostPort and wraps the host in an OctoAddress. Failures are
        // not caught here but by parseLocatorOrDefault.
        HostPort hp = new HostPort(s);
        return new EndPoint(new OctoAddress(hp.getHost()), hp.getPort());
    }

    public static OctoAddress parseUrlAttr(XmlAttributes attrs, String name)
        throws CharDecodeException
    {
        try
        {
            return new OctoAddress(attrs.getAttribute(name));
        }
        catch (CharDecodeException e)
        {
            // Re-thrown with the attribute's location attached as cause context.
            throw e.withCauseContext(attrs.getAttributeLocation(name));
        }
    }

    public static OctoAddress getUrlAttrOrDefault(XmlAttributes attrs, String name, OctoAddress defaultValue)
        throws CharDecodeException
    {
        final String value = attrs.getAttribute(name, null);
        // Only a missing attribute yields the default; a value that is present but malformed still
        // throws.
        if (value == null) return defaultValue;
        try
        {
            return new OctoAddress(value);
        }
        catch (CharDecodeException e)
        {
            throw e.withCauseContext(attrs.getAttributeLocation(name));
        }
    }

    public static int parseIntAttrOrDefault(XmlAttributes from, String attrName, int defaultValue)
        throws CharDecodeException
    {
        // Unlike getIntAttrOrDefault, a bad value that is present throws instead of falling back.
        if (!from.hasAttribute(attrName)) return defaultValue;
        return parseIntAttr(from, attrName);
    }

    public static int parseIntAttr(XmlAttributes from, String attrName)
        throws CharDecodeException
    {
        // getAttribute sits outside the try, so only parse failures get the location through
        // setContext.
        String pos = from.getAttribute(attrName);
        try
        {
            return parseInt(pos);
        }
        catch (CharDecodeException e)
        {
            throw e.setContext(from.getAttributeLocation(attrName));
        }
    }

    public static boolean parseBooleanAttrOrDefault(XmlAttributes from, String attrName, boolean defaultValue)
        throws CharDecodeException
    {
        String value = from.getAttribute(attrName, null);
        if (value == null) return defaultValue;
        try
        {
            return parseBoolean(value);
        } catch (CharDecodeException e)
        {
            throw e.setContext(from.getAttributeLocation(attrName));
        }
    }

    public static long parseLongOrDefault(String value, long defaultValue)
    {
        // Only CharDecodeException is caught, and it is swallowed without logging.
        if (value == null) return defaultValue;
        try
        {
            return parseLong(value);
        }
        catch (CharDecodeException e)
        {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue)
    {
        if (value == null) return defaultValue;
        try
        {
            return parseInt(value);
        }
        catch (CharDecodeException e)
        {
            return defaultValue;
        }
    }

    private static void reportAttributeError(XmlAttributes attrs, String attrName, Throwable e)
    {
        CharStream cs = attrs.getAttributeLocation(attrName);
        // Uses the location description when one is known, otherwise just the word "attribute".
        String context = cs == null ? "attribute " : cs.describe()+" at attribute ";
        // Logs the attribute name, the exception class and its message, and never rethrows.
        Log2.log((Object) (context+attrName+": "+e.getClass().getName()+"@ "+e.getMessage()),
            (String) null, 138, "ParseMisc");
    }

    public static int getIntAttrOrDefault(XmlAttributes attrs, String attrName, int defaultValue)
    {
        // A null attribute set is allowed and gives the default.
        if (attrs == null) return defaultValue;

        String attrValue = attrs.getAttribute(attrName, null);
        if (attrValue == null) return defaultValue;

        try
        {
            // Example: "12x" fails to parse, is logged, and the default is returned below.
            return parseInt(attrValue);
        }
        catch (CharDecodeException e)
        {
            reportAttributeError(attrs, attrName, e);
        }

        return defaultValue;
    }

    public static boolean getBooleanAttrOrDefault(XmlAttributes attrs, String attrName, boolean defaultValue)
    {
        if (attrs == null) return defaultValue;

        final String attrValue = attrs.getAttribute(attrName, null);
        if (attrValue == null)
        {
            return defaultValue;
        }

        try
        {
            return parseBoolean(attrValue);
        }
        catch (CharDecodeException e)
        {
            reportAttributeError(attrs, attrName, e);
        }

        return defaultValue;
    }

    public static long getLongAttrOrDefault(XmlAttributes attrs, String attrName, long defaultValue)
    {
        if (attrs == null) return defaultValue;
        String attrValue = attrs.getAttribute(attrName, null);
        if (attrValue == null)
        {
            return defaultValue;
        }
        // Unlike the int and boolean forms, a bad long is not logged, and "0Z" base-32 values are
        // accepted.
        return parseLongOrDefault(attrValue, defaultValue);
    }

    public static EndPoint parseLocatorOrDefault(String string, EndPoint defaultValue)
    {
        if (string == null) return defaultValue;

        try
        {
            return parseLocator(string);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /** Same as {@link #getIntAttrOrDefault(XmlAttributes, String, int)}. */
    public static int getIntAttr(XmlAttributes attrs, String attrName, int defaultValue)
    {
        return getIntAttrOrDefault(attrs, attrName, defaultValue);
    }

    /** Same as {@link #getIntAttrOrDefault(XmlAttributes, String, int)}. */
    public static int getIntAttribute(XmlAttributes attrs, String attrName, int defaultValue)
    {
        return getIntAttrOrDefault(attrs, attrName, defaultValue);
    }

    /** Same as {@link #getLongAttrOrDefault(XmlAttributes, String, long)}. */
    public static long getLongAttribute(XmlAttributes attrs, String attrName, long defaultValue)
    {
        return getLongAttrOrDefault(attrs, attrName, defaultValue);
    }

    /** Same as {@link #parseIntOrDefault(String, int)}. */
    public static int parseInt(String value, int defaultValue)
    {
        return parseIntOrDefault(value, defaultValue);
    }

    /** Same as {@link #parseLongOrDefault(String, long)}. */
    public static long parseLong(String value, long defaultValue)
    {
        return parseLongOrDefault(value, defaultValue);
    }

    public static String getStringAttrOrDefault(XmlAttributes attrs, String attrName, String defaultValue)
    {
        if (attrs == null) return defaultValue;
        // The default is passed through to getAttribute for the case where the attribute is
        // missing.
        return attrs.getAttribute(attrName, defaultValue);
    }
}
