package prirono.osa2;

import prirono.collect.util.MapCollection;
import prirono.osa2.listeners.MediaPlaybackCallback;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlayMode;
import prirono.osa2.listeners.PlayerInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.xml.XmlNodeView;

/**
 * What the pull, play and source sessions report to the stream player that owns them. The
 * listener methods the sessions call (initNativeSeek, gotUrl, onPlayerRequest, ...) map onto the
 * player's own notify methods.
 */
public interface PlayerEventListener
  extends PlayerInfoListener, StreamConfigurationListener, MultiStreamInfoListener,
  StreamInfoListener, StreamSignalListener, TimeInfoListener, UMetaDataListener
{
  String getName();

  /**
   * Extra options the player adds to the open command of every pull session.
   */
  MapCollection getOptions();

  String getLogTag();

  boolean supportsPull();

  void setSourceInfo( SourceInfo info );

  void setDuration( long duration );

  void startPlayback();

  void notifyNativeSeek( boolean live, String playerType );

  void notifyNoSeek( boolean live, String playerType );

  void notifyOsaSeek( boolean live, long span, String playerType );

  void notifyLiveUrl( String url, long position, PlayMode mode );

  boolean handleStreamEvent( String name, XmlNodeView xml );

  String computeValidation( String challenge );

  String getValidationMethod();

  @Override
  default void initNativeSeek( boolean live, String playerType )
  {
    notifyNativeSeek( live, playerType );
  }

  @Override
  default void initOsaSeek( boolean live, long span, String playerType )
  {
    notifyOsaSeek( live, span, playerType );
  }

  @Override
  default void initNoSeek( boolean live, String playerType )
  {
    notifyNoSeek( live, playerType );
  }

  default void gotNewOnDemandStreamDuration( long duration )
  {
    setDuration( duration );
  }

  /**
   * A url to hand to the media player, with the position to start at and the callback it reports
   * playback to.
   */
  default void gotUrl( String url, long position, MediaPlaybackCallback callback )
  {
    notifyLiveUrl( url, position, new PlayMode( callback ) );
  }

  /**
   * The client asks the player to start playing (playerreq).
   */
  default void onPlayerRequest()
  {
    startPlayback();
  }

  /**
   * Any other command of the pull session.
   */
  default void onCommand( String cmd, XmlNodeView node )
  {
    handleStreamEvent( cmd, node );
  }

  /**
   * Signs the validation nonce of the client with the player validation.
   */
  default String signNonce( String nonce )
  {
    return computeValidation( nonce );
  }
}
