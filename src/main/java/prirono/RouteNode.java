/*
 * Base for routing rules whose identity is their XML form: equals compares toXml results with
 * XmlNode.COMPARATOR, and computeHash derives a hash from the same XML. resolveAll lets a rule
 * answer for a route with children by resolving each child.
 */
package prirono;

import prirono.util.xml.XmlConvertible;
import prirono.util.xml.XmlNode;

public abstract class RouteNode implements XmlConvertible {
	
	protected final int computeHash() {
		return toXml().hashCode()^0x1E739BBB;
	}

	abstract public int hashCode();

	abstract public String toString();

	final ConnectionType resolveAll(Route r) {
		Route[] children = r.children();
		if(children==null) {
			// A childless route is direct only with type 1024; any other type is logged and
			// declined.
			if(r.getType()==1024) {
				return ConnectionType.DIRECT;
			} else {
				Log2.log("Don't know how to connect to "+r, 12, "pe.PxRslt");
				return null;
			}
		}
		ConnectionType[] types = new ConnectionType[children.length];
		boolean n = true, d = true;
		for (int i = 0; i < children.length; i++) {
			ConnectionType scanned = resolve(children[i]);
			types[i] = scanned;
			if(scanned!=null) n = false;
			if(scanned!=ConnectionType.DIRECT) d = false;
		}
		// Returns null when no child resolved and DIRECT when every child resolved directly; any
		// mix, such as DIRECT and null, keeps each child's answer in a composite type.
		if(n) return null;
		if(d) return ConnectionType.DIRECT;
		return new ConnectionType(types);
	}


	/**
	 * Decides how to connect to the given route.
	 * 
	 * @param r the route to resolve
	 * @return {@code null} if this rule is not applicable
	 */
	abstract public ConnectionType resolve(Route r);

	final public boolean equals(Object o) {
		if(!(o instanceof RouteNode)) return false;
		return XmlNode.COMPARATOR.compare(toXml(),((RouteNode)o).toXml())==0;
	}

	abstract public XmlNode toXml();

}
