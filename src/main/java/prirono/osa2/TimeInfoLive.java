package prirono.osa2;

import prirono.util.xml.XmlNode;

/**
 * Time information of a live stream: the latency behind live and the media time now played.
 */
public final class TimeInfoLive extends TimeInfo
{
  public final long latency;
  public final long mediaTime;

  public TimeInfoLive( long wallclock, XmlNode xml )
  {
    super( wallclock );
    this.latency = longAttribute( xml, "latency", -1L );
    this.mediaTime = longAttribute( xml, "mediatime", -1L );
  }

  @Override
  public boolean isLive()
  {
    return true;
  }

  @Override
  public String toString()
  {
    return "TimeInfo[live, wallclock: " + wallclock + ", latency: " + latency + ", mediatime: "
      + mediaTime + "]";
  }
}
