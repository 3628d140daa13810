/*
 * A decoding exception that can carry a context text, taken from a CharStream or from
 * XmlAttributes, and puts it in front of getMessage and toString. The cause is kept in a field of
 * its own, because initCause and getCause are overridden.
 */
package prirono.util;

import prirono.util.xml.XmlAttributes;

public class CharDecodeException extends Exception {
	private Throwable cause = null;
	private final String  detailMessage;
	private String contextMessage;
	
	/**
	 * A context over 100 chars is followed by a line break before the detail, and a shorter one by
	 * ": "; with no context the prefix is empty.
	 */
	private String contextPrefix() {
		if (contextMessage == null)
			return "";
		if (contextMessage.length() > 100)
			return contextMessage + ":\n";
		else
			return contextMessage + ": ";
	}

	public CharDecodeException(String contextMessage, String message) {
		super(message);
		this.contextMessage = contextMessage;;
		this.detailMessage = message;
	}

	public CharDecodeException(final XmlAttributes attributes, final String namespace, final String detailMessage) {
		this(attributes.contextOf(namespace), detailMessage);
	}

	/**
	 * Fills the context only while it is still unset, so an earlier one is kept; setContext below
	 * overwrites it instead.
	 */
	public final CharDecodeException withCauseContext(CharStream src) {
		if(contextMessage==null && src!=null)
			contextMessage=src.getContext();
		return this;
	}

	public final CharDecodeException setContext(CharStream src) {
		if (src != null)
			contextMessage=src.getContext();
		return this;
	}

	public CharDecodeException(CharStream src, String message) {
		this(src!=null?src.getContext():null, message);
	}
	
	@Override
	public final String getMessage() {
		return contextPrefix() + detailMessage;
	}
	
	public CharDecodeException(String message) {
		super(message);
		this.detailMessage = message;
		this.contextMessage = null;
	}

	@Override
	public final String toString() {
		// When a cause is set, toString shows the cause's text in place of the detail message.
		return contextPrefix() + (cause != null ? cause.toString() : detailMessage);
	}

	@Override
	public final Throwable initCause(Throwable cause) {
		// Unlike Throwable.initCause, this may be called more than once, and each call replaces
		// the earlier cause.
		this.cause = cause;
		return this;
	}

	@Override
	public final Throwable getCause() {
		return cause;
	}
}
