/*
 * Public player handle for Android apps that forwards every call to one PlayerCore. Configuration
 * setters, play requests and listener registration map onto core methods whose names often differ,
 * so follow the mapping here rather than the names. For example, requestPlayOndemandTimePosition
 * calls setSeekPosition. getStatus returns the core's status byte, and getStatusString turns a
 * status byte into a constant name.
 */
package prirono.osa2.android;

import prirono.osa2.PlayerCore;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final class StreamPlayer
{
  /**
   * getStatusString names each of these codes and returns UNKNOWN for any other byte.
   */
  public static final byte STATUS_UNINITIALIZED = 0;
  public static final byte STATUS_INITIALIZING = 1;
  public static final byte STATUS_READY = 2;
  public static final byte STATUS_PLAY_INITIALIZING = 3;
  public static final byte STATUS_PLAYING = 4;
  public static final byte STATUS_CLOSED = 5;
  private PlayerCore core;

  protected StreamPlayer( PlayerCore core )
  {
    this.core = core;
  }

  /**
   * The player type and the payload are passed to the core as a stream option.
   */
  public void setPlayerValidation( String playerType, String payload )
  {
    this.core.setStreamOption( playerType, payload );
  }

  public void setPlayAttribute( String key, String value )
  {
    this.core.setPlayerOption( key, value );
  }

  public void setOctolinkOption( String key, String value )
  {
    this.core.setExtraOption( key, value );
  }

  /**
   * The auth value and the account id are handed to the core as a signal option.
   */
  public void setAuthorization( String auth, String accountId )
  {
    this.core.setSignalOption( auth, accountId );
  }

  public void setOpenAttribute( String key, String value )
  {
    this.core.setMetaValue( key, value );
  }

  public String getOctolink()
  {
    return this.core.getSessionId();
  }

  public void requestPlayAbort()
  {
    this.core.requestPlayAbort();
  }

  /**
   * Only sets the core's play-after-buffer flag from playImmediately; nothing else is initialized
   * here.
   */
  public void initialize( boolean playImmediately )
  {
    this.core.setPlayAfterBuffer( playImmediately );
  }

  public void close( Runnable callback )
  {
    this.core.close( callback );
  }

  /**
   * The listener is wrapped so the core's StreamPlayerCallback events reach the Android listener;
   * each call creates a new adapter.
   */
  public void setListener( StreamPlayerListener listener )
  {
    this.core.setListener(
      new StreamPlayerListenerAdapter( this, listener ) );
  }

  public void setProblemListener( ProblemListener client )
  {
    this.core.setProblemListener( client );
  }

  public void setStreamInfoListener( StreamInfoListener listener )
  {
    this.core.setStreamInfoListener( listener );
  }

  public void setMultiStreamInfoListener(
    MultiStreamInfoListener listener )
  {
    this.core.setMultiStreamInfoListener( listener );
  }

  public void setStreamSignalListener( StreamSignalListener listener )
  {
    this.core.setStreamSignalListener( listener );
  }

  public void setStreamConfigurationListener(
    StreamConfigurationListener listener )
  {
    this.core.setStreamConfigurationListener( listener );
  }

  public void setStatusChangedListener( StatusChangedListener listener )
  {
    this.core.setStatusChangedListener( listener );
  }

  /**
   * Returns the core's raw status byte; getStatusString gives a readable name for it.
   */
  public byte getStatus()
  {
    return this.core.getStatus();
  }

  public static String getStatusString( byte status )
  {
    // For example, a status of 4 returns STATUS_PLAYING, while 7 matches no case and falls through
    // to UNKNOWN.
    switch ( status )
    {
    case 0:
      return "STATUS_UNINITIALIZED";
    case 1:
      return "STATUS_INITIALIZING";
    case 2:
      return "STATUS_READY";
    case 3:
      return "STATUS_PLAY_INITIALIZING";
    case 4:
      return "STATUS_PLAYING";
    case 5:
      return "STATUS_CLOSED";
    }
    return "UNKNOWN";
  }

  public void setUMetaDataListener( UMetaDataListener listener )
  {
    this.core.setMetaDataListener( listener );
  }

  /**
   * quality is passed to the core's getMetaText unchanged.
   */
  public String getThumbnailUrlForLatency( int quality )
  {
    return this.core.getMetaText( quality );
  }

  public String getThumbnailUrlForTimePosition( long timePosition )
  {
    return this.core.getMetaTextAt( timePosition );
  }

  public void requestPlay()
  {
    this.core.requestPlay();
  }

  /**
   * Live position and latency requests set values on the core as given, with no range checks here.
   */
  public void requestPlayLiveTimePosition( long timePosition )
  {
    this.core.setLiveTimePosition( timePosition );
  }

  public void requestPlayLiveWithLatency( long latency )
  {
    this.core.setPlayLatency( latency );
  }

  /**
   * On-demand requests differ by unit (time position, permil or media time), and each goes to its
   * own core setter without validation.
   */
  public void requestPlayOndemandTimePosition( long timePosition )
  {
    this.core.setSeekPosition( timePosition );
  }

  public void requestPlayOndemandPermilPosition( int permil )
  {
    this.core.setPermilPosition( permil );
  }

  public void requestPlayOndemandMediaTimePosition( long mediaTime )
  {
    this.core.setMediaTimePosition( mediaTime );
  }

  /**
   * requestTimeInfoOnNewFrame registers a separate, per-frame listener through a different core
   * setter.
   */
  public void requestTimeInfo( TimeInfoListener listener )
  {
    this.core.setTimeInfoListener( listener );
  }

  public void requestTimeInfoOnNewFrame( TimeInfoListener listener )
  {
    this.core.setTimeInfoOnNewFrameListener( listener );
  }


  /**
   * The frame id, payload, encoding and base64 flag are all passed through unchanged.
   */
  public void gotID3TextFrame( String id, byte[] payload, byte encoding,
                               boolean isBase64 )
  {
    this.core.addId3TextFrame( id, payload, encoding, isBase64 );
  }

  public void gotRawID3Tag( byte[] payload )
  {
    this.core.addRawId3Tag( payload );
  }

  @Override
  public String toString()
  {
    // Delegates to the core, so logs show the core's description.
    return this.core.toString();
  }
}
