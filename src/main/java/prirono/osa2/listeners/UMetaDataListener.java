package prirono.osa2.listeners;

import prirono.osa2.ClientInfo;

/**
 * Receives user/uri meta data that changes during the session.
 */
public interface UMetaDataListener
{
  void gotUMetaData( String type, String data, ClientInfo clientInfo );
}
