package prirono.osa2.listeners;

import prirono.util.xml.XmlNodeView;

/**
 * Receives the stream signals carried in the stream (ID3 frames) or sent by the client; the xml
 * argument may be null.
 */
public interface StreamSignalListener
{
  void gotStreamSignal( String type, XmlNodeView xml );
}
