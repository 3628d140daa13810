/*
 * Chooses between Java socket factories and the platform factories of the process context, for
 * both TCP and UDP. The choice is made once per process and kept in static fields. Each factory
 * method tries the preferred kind first and falls back to the other when it returns null, logging
 * both the fallback and the result.
 */
package prirono;

import prirono.util.ParseUtil;
import prirono.util.xml.XmlNodeView;

public final class SocketFactories 
{
    private static boolean configLoaded;
    private static boolean javaSockets;

    private static boolean useJavaSockets(XmlNodeView config)
    {
        // After the first call the cached decision wins, so config passed later has no effect.
        if (configLoaded)
            return javaSockets;
        javaSockets=prirono.p.ProcessContext.getInstance().prefersJavaSockets();
        // An explicit UseJavaSockets attribute overrides the process context's preference.
        if (config.hasAttribute("UseJavaSockets"))
        {
            javaSockets=ParseUtil.getBooleanAttrOrDefault(config,"UseJavaSockets",javaSockets);
            Log2.log("Config says UseJavaSockets="+javaSockets,15,"Factory");
        }
        configLoaded=true;
        return javaSockets;
    }

    public static ConnectionHandler3 tcpFactory(XmlNodeView config)
    {
        ConnectionHandler3 tmp;
        if (useJavaSockets(config))
        {
            tmp=prirono.collect.JavaSocketCollection.newFactory();
            if (tmp == null)
            {
                Log2.log("We want to use Java TCP sockets but they are not available",15,"Factory");
                tmp=prirono.p.ProcessContext.getInstance().tcpFactory(config);
            }
        }
        else
        {
            tmp=prirono.p.ProcessContext.getInstance().tcpFactory(config);
            if (tmp == null)
            {
                Log2.log("We want to use platform TCP sockets but they are not available",15,"Factory");
                tmp=prirono.collect.JavaSocketCollection.newFactory();
            }
        }
        // If both kinds are unavailable, null is logged and returned.
        Log2.log("TCP factory is "+tmp,15,"Factory");
        return tmp;
    }

    public static Marker2 udpFactory(XmlNodeView config,int maxsize)
    {
        Marker2 tmp;
        if (useJavaSockets(config))
        {
            // maxsize is passed unchanged to whichever UDP factory is used.
            tmp=prirono.collect.JavaSocketCollection.experimentalUdpFactory(config,maxsize);
            if (tmp == null)
            {
                Log2.log("We want to use Java UDP sockets but they are not available",15,"Factory");
                tmp=prirono.p.ProcessContext.getInstance().udpFactory(config,maxsize);
            }
        }
        else
        {
            tmp=prirono.p.ProcessContext.getInstance().udpFactory(config,maxsize);
            if (tmp == null)
            {
                Log2.log("We want to use platform UDP sockets but they are not available",15,"Factory");
                tmp=prirono.collect.JavaSocketCollection.experimentalUdpFactory(config,maxsize);
            }
        }
        Log2.log("UDP factory is "+tmp,15,"Factory");
        return tmp;
    }
}
