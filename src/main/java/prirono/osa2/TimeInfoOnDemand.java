package prirono.osa2;

import prirono.util.xml.XmlNodeView;

/**
 * Time information of an on-demand stream, read from the VOD child: the position played and the
 * duration of the stream.
 */
public final class TimeInfoOnDemand extends TimeInfo
{
  public final long position;
  public final long duration;

  public TimeInfoOnDemand( long wallclock, XmlNodeView vod )
  {
    super( wallclock );
    this.position = longAttribute( vod, "position", -1L );
    this.duration = longAttribute( vod, "duration", -1L );
  }

  @Override
  public boolean isLive()
  {
    return false;
  }

  @Override
  public String toString()
  {
    return "TimeInfo[ondemand, wallclock: " + wallclock + ", position: " + position
      + ", duration: " + duration + "]";
  }
}
