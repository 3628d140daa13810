/*
 * Socket session that logs every outgoing XML node, pretty-printed after the given label under the
 * scon tag. Its shouldLogWrite always returns true.
 */
package prirono.osa2;

import prirono.SocketHandler;
import prirono.Stallable;
import prirono.util.ByteView;
import prirono.util.xml.XmlNodeView;

public class SessionLogger extends prirono.client.SocketSession {final ConnectTask2 owner;SessionLogger(final ConnectTask2 owner,Stallable ss,ByteView bufs,SocketHandler sock,java.lang.String name){super(ss,bufs,sock,name);this.owner=owner;}@Override public boolean shouldLogWrite(java.lang.String p1,XmlNodeView p2){OctoSystemBase.log(p1+": "+p2.toPrettyString(),15,"scon");return true;}
	static void log(java.lang.String message,int level,java.lang.String tag){OctoSystemBase.log(message,level,tag);}
	static void log(java.lang.Throwable error,java.lang.String message,int level,java.lang.String tag){OctoSystemBase.log(message+": "+error,level,tag);}}
