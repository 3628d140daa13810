package prirono.osa2;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlayMode;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ResolvedSeekListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamPlayerCallback;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * The user side of one stream player. Every call is queued as a task on the system's scheduler,
 * which then works on the PullStreamPlayer behind it, so calls may come from any thread.
 */
public final class PlayerCore extends StreamSuperClass
{
  // play modes as PlaySession reads them
  private static final byte PLAY_DEFAULT = 1;
  private static final byte PLAY_LIVE_LATENCY = 2;
  private static final byte PLAY_LIVE_TIME = 3;
  private static final byte PLAY_OND_MEDIA_TIME = 5;
  private static final byte PLAY_OND_PERMIL = 6;

  private final PullStreamPlayer player;

  public PlayerCore( String instanceId, OctoSystem system )
  {
    super( system );
    this.player = new PullStreamPlayer( system.system, instanceId, this );
  }

  @Override
  StreamSessionBase getPlayer()
  {
    return player;
  }

  static PullStreamPlayer getPlayer( PlayerCore core )
  {
    return core.player;
  }

  static PullStreamPlayer playerOf( PlayerCore core )
  {
    return core.player;
  }

  static PullStreamPlayer getState( PlayerCore core )
  {
    return core.player;
  }

  static String getLogTag( PlayerCore core )
  {
    return core.player.logTag;
  }

  static String getTag( PlayerCore core )
  {
    return core.player.logTag;
  }

  static String nameOf( PlayerCore core )
  {
    return core.player.logTag;
  }

  public String getSessionId()
  {
    return player.label;
  }

  public void requestPlay()
  {
    startPlay( PLAY_DEFAULT, 0L );
  }

  public void requestPlayAbort()
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        player.abortPlay();
      }
    } );
  }

  private void startPlay( final byte mode, final long position )
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        player.log( "Play requested (mode " + mode + ", position " + position + ")", 15,
                    player.logTag );
        player.startPlay( mode, position );
      }
    } );
  }

  public void setLiveTimePosition( long time )
  {
    startPlay( PLAY_LIVE_TIME, time );
  }

  public void setPlayLatency( long latency )
  {
    startPlay( PLAY_LIVE_LATENCY, latency );
  }

  public void setSeekPosition( long time )
  {
    run( new PlayOndemandTimeTask( this, time ) );
  }

  public void setPermilPosition( int permil )
  {
    startPlay( PLAY_OND_PERMIL, permil );
  }

  public void setMediaTimePosition( long mediaTime )
  {
    startPlay( PLAY_OND_MEDIA_TIME, mediaTime );
  }

  public void setPlayAfterBuffer( boolean playImmediately )
  {
    run( new InitializeTask( this, playImmediately ) );
  }

  public void setAppValidation( String appId )
  {
    run( new AppValidationTask( this, appId ) );
  }

  public void setMetaValue( String key, String value )
  {
    run( new SetOpenAttributeTask( this, key, value ) );
  }

  public void setPlayerOption( String key, String value )
  {
    run( new SetPlayAttributeTask( this, key, value ) );
  }

  public void setExtraOption( String key, String value )
  {
    run( new SetOctolinkOptionTask2( this, key, value ) );
  }

  public void setStreamOption( String method, String secret )
  {
    run( new ValidationTask( this, method, secret ) );
  }

  public void setSignalOption( String authInfo, String authHash )
  {
    run( new AuthorizationSetter( this, authInfo, authHash ) );
  }

  public void addId3TextFrame( String frame, byte[] data, byte encoding, boolean dedup )
  {
    run( new Id3TextFrameTask( this, frame, data, encoding, dedup ) );
  }

  public void addRawId3Tag( byte[] tag )
  {
    run( new ParseId3TagTask( this, tag ) );
  }

  public void setProblemListener( ProblemListener listener )
  {
    run( new SetProblemListenerTask( this, listener ) );
  }

  public void setStreamInfoListener( StreamInfoListener listener )
  {
    run( new StreamInfoListenerSetter( this, listener ) );
  }

  public void setMultiStreamInfoListener( MultiStreamInfoListener listener )
  {
    run( new MultiStreamInfoListenerSetter( this, listener ) );
  }

  public void setStreamSignalListener( StreamSignalListener listener )
  {
    run( new SetSignalListenerTask( this, listener ) );
  }

  public void setStreamConfigurationListener( StreamConfigurationListener listener )
  {
    run( new StreamConfigurationListenerSetter( this, listener ) );
  }

  public void setMetaDataListener( UMetaDataListener listener )
  {
    run( new UMetaDataListenerSetter( this, listener ) );
  }

  /**
   * Asks the current play session once for time information.
   */
  public void setTimeInfoListener( final TimeInfoListener listener )
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        player.requestTimeInfo( listener );
      }
    } );
  }

  /**
   * The listener gets the time information that comes with every new frame.
   */
  public void setTimeInfoOnNewFrameListener( final TimeInfoListener listener )
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        player.timeInfoListener = listener;
      }
    } );
  }

  /**
   * Urls, durations and resolved seek modes of the player go to the callback.
   */
  public void setListener( final StreamPlayerCallback callback )
  {
    final ResolvedSeekListener seekListener = new ResolvedSeekListener()
    {
      @Override
      public void resolvedNativeSeek( boolean live, String playerType )
      {
        callback.resolvedNativeSeek( live, playerType );
      }

      @Override
      public void resolvedNoSeek( boolean live, String playerType )
      {
        callback.resolvedNoSeek( live, playerType );
      }

      @Override
      public void resolvedOsaSeek( boolean live, long span, String playerType )
      {
        callback.resolvedOsaSeek( live, span, playerType );
      }

      @Override
      public void gotLiveUrl( String url, long duration, PlayMode mode )
      {
        callback.gotUrl( url, duration, mode == null ? null : mode.callback );
      }

      @Override
      public void updateDuration( long duration )
      {
        callback.gotNewOnDemandStreamDuration( duration );
      }
    };
    run( new Runnable()
    {
      @Override
      public void run()
      {
        player.resolvedSeekListener = seekListener;
      }
    } );
  }

  /**
   * Thumbnail url for the given latency behind live; null until the source is known.
   */
  public String getMetaText( int latency )
  {
    SourceInfo info = player.getSourceInfo();
    return info == null ? null : info.thumbnailAt( latency );
  }

  /**
   * Thumbnail url for the given server time; null until the source is known.
   */
  public String getMetaTextAt( long time )
  {
    SourceInfo info = player.getSourceInfo();
    return info == null ? null : info.buildThumbnailUrl( time );
  }

  @Override
  public String toString()
  {
    return "StreamPlayer(" + player.playerName + ")";
  }
}
