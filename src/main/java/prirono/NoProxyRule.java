/*
 * A RouteNode rule that connects directly to hosts listed in the settings' no-proxy map: resolve
 * finds the outermost route, declines when its host is not listed, answers DIRECT for a TCP
 * address and otherwise combines the route's children through resolveAll. Its XML form, which
 * lists udpFlags and each host with its address, drives hashing, equality and toString.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.util.xml.XmlNode;

public final class NoProxyRule extends RouteNode {
	
	private final HashMap hosts;
	private final int udpFlags;
	private final int hashValue;
	private final SocketSystem system;
	
	public int hashCode() {
		return hashValue;
	}

	public XmlNode toXml() {
		XmlNode xn = new XmlNode("noProxy");
		xn.setAttribute("udp",""+udpFlags);
		IMapIterator it = hosts.mapIterator();
		while(it.hasNext()) {
			String host = (String) it.nextKey();
			OctoAddress ip = (OctoAddress) it.nextValue();
			xn.addChild(new XmlNode("pnet").setAttribute("name",host).setAttribute("ip", ip.toString()));
		}
		return xn;
	}

	public NoProxyRule(int udpFlags, SocketSystem system) {
		this.udpFlags=udpFlags;
		this.hosts = system.settings.noProxyHosts;
		// hosts and udpFlags must be set before this call because computeHash builds the XML from
		// them; the hash stays fixed from here on.
		hashValue=computeHash();
		this.system = system;
	}

	public String toString() {
		return toXml().toString();
	}
	public ConnectionType resolve(Route r) {
		// walk up to the outermost route
		Route parent;
		while((parent=r.getParent())!=null) {
			r=parent;
		}
		Object host = r.attribute(AddressProperty.HOST);
		// A route without a host attribute is not declined here.
		if(host!=null&&!hosts.containsKey(host)) return null;
		if(r instanceof TcpAddress) return ConnectionType.DIRECT;

		return resolveAll(r);
		
	}


}
