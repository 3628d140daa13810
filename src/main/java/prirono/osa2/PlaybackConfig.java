package prirono.osa2;

import prirono.Stallable;
import prirono.osa2.listeners.MediaPlaybackCallback;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

/**
 * One url the client sent in a "url" reply of a play session, with its duration and whether it
 * came without a user request (an automatic switch, e.g. bitrate). It is also the callback given
 * to the media player with that url: playbackStarted reports the stream start to the QoS
 * statistic, playbackCompleted marks the buffer as played out and runs pendingTask, which
 * releases the next queued url.
 */
public final class PlaybackConfig implements MediaPlaybackCallback
{
  public final String playerUrl;
  public final long duration;
  public final boolean nonUserRequested;
  public Runnable pendingTask;
  private final QosStatistic qos;
  private final PlaySession session;
  private final Stallable stallable;
  private long positionTime = -1L;
  private boolean bufferDone = false;

  public PlaybackConfig( XmlNode xml, QosStatistic qos, PlaySession session, Stallable stallable )
    throws CharDecodeException
  {
    this.playerUrl = xml.getRequiredAttribute( "url" );
    this.duration = TimeInfo.longAttribute( xml, "duration", -1L );
    this.nonUserRequested = "true".equalsIgnoreCase( xml.getAttribute( "nonuserrequested", "false" ) );
    this.qos = qos;
    this.session = session;
    this.stallable = stallable;
    // Only a url played on request may report the stream start.
    if ( qos != null )
      qos.setStreamConsumable( !nonUserRequested );
  }

  /**
   * Local start position of the url, -1 when the seek settings give none.
   */
  public void setPositionTime( long positionTime )
  {
    this.positionTime = positionTime;
  }

  /**
   * The position to start the url at: the local seek position for an on-demand stream, else 0
   * (live urls start where the client put them).
   */
  public long getEffectiveTime( boolean onDemand )
  {
    return onDemand && positionTime != -1L ? positionTime : 0L;
  }

  public boolean isBufferDone()
  {
    return bufferDone;
  }

  @Override
  public void playbackStarted()
  {
    stallable.execute( new Runnable()
    {
      @Override
      public void run()
      {
        session.logMessage( "Media player started playing " + playerUrl, 15 );
        if ( qos != null )
          qos.eventStreamStart2();
      }
    } );
  }

  @Override
  public void playbackCompleted()
  {
    stallable.execute( new Runnable()
    {
      @Override
      public void run()
      {
        session.logMessage( "Media player completed " + playerUrl, 15 );
        bufferDone = true;
        if ( pendingTask != null )
          pendingTask.run();
      }
    } );
  }
}
