package prirono.util.xml;

import prirono.util.CharDecodeException;
import prirono.util.CharStream;

/** Read access to named string attributes, as of an XML element or a URL's query. */
public interface XmlAttributes {

    boolean hasAttribute(String name);

    /** The attribute's value; fails when it is missing. */
    default String getAttribute(String name) throws CharDecodeException {
        return getRequiredAttribute(name);
    }

    /** The attribute's value, or defaultValue when it is missing. */
    default String getAttribute(String name, String defaultValue) {
        if (!hasAttribute(name)) return defaultValue;
        try {
            String value = getAttribute(name);
            return value == null ? defaultValue : value;
        } catch (CharDecodeException e) {
            return defaultValue;
        }
    }

    /** The attribute's value; fails with the attribute's context when it is missing. */
    default String getRequiredAttribute(String name) throws CharDecodeException {
        String value = getAttribute(name, null);
        if (value == null) throw new CharDecodeException(contextOf(name), "A '" + name + "' attribute is required here");
        return value;
    }

    /** Where the attribute stands in the source, or null when unknown. */
    default CharStream getCharStream(String name) {
        return this instanceof CharStream ? ((CharStream) this).withFilter(name) : null;
    }

    /** Same as {@link #getCharStream(String)}. */
    default CharStream getAttributeLocation(String name) {
        return getCharStream(name);
    }

    /** The context for messages about the attribute, or null. */
    default String contextOf(String name) {
        CharStream location = getAttributeLocation(name);
        return location == null ? null : location.getContext();
    }
}
