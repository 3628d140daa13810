/*
 * Supplies the concrete behaviour that DiagnosticsBase leaves abstract or null: reporting a
 * throwable into a TextAppender, an output built from TcpSocketFactory over NioNetworkFactory, and
 * an XML sink that wraps ManagedBuffers.
 */
package prirono.diagnostics;

import java.io.PrintWriter;

import prirono.ConnectionHandler3;
import prirono.ManagedBuffers;
import prirono.Marker2;
import prirono.NioNetworkFactory;
import prirono.TcpSocketFactory;
import prirono.XmlNodeSinkAdapter;
import prirono.util.CharSinkWriter;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNodeView;

public class DefaultDiagnostics extends DiagnosticsBase {

    @Override
    public final void report (TextAppender textAppender, Throwable t) {
        // Autoflush is off, so the explicit flush below is what pushes the trace text through
        // CharSinkWriter.
        PrintWriter pw = new PrintWriter(new CharSinkWriter(textAppender), false);
        t.printStackTrace(pw);
        pw.flush();
    }

    @Override
    public final ConnectionHandler3 createOutput () {
        return new TcpSocketFactory(new NioNetworkFactory ());
    }

    @Override
    public final Marker2 createXmlSink (XmlNodeView nodeView, int i) {
        return new XmlNodeSinkAdapter(new ManagedBuffers(nodeView, i));
    }
}
