package prirono.osa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prirono.client.problem.ProblemFactory;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/**
 * Rules of the osa2 messages: url replies, time info, stream signals and player types.
 */
public class Osa2MessagesTest
{
  private static XmlNode xml( String text ) throws CharDecodeException
  {
    return XmlParser.parseString( text );
  }

  @Test
  public void urlReplyGivesUrlDurationAndStartPosition() throws Exception
  {
    PlaybackConfig user = new PlaybackConfig(
      xml( "<e cmd=\"url\" url=\"http://127.0.0.1:9000/s\" duration=\"120000\"/>" ), null, null,
      null );
    assertEquals( "http://127.0.0.1:9000/s", user.playerUrl );
    assertEquals( 120000L, user.duration );
    assertFalse( user.nonUserRequested );
    // no seek position: start at 0
    assertEquals( 0L, user.getEffectiveTime( true ) );
    user.setPositionTime( 30000L );
    assertEquals( 30000L, user.getEffectiveTime( true ) );
    // live urls start where the client put them
    assertEquals( 0L, user.getEffectiveTime( false ) );
    assertFalse( user.isBufferDone() );

    PlaybackConfig auto = new PlaybackConfig(
      xml( "<e cmd=\"url\" url=\"u\" nonuserrequested=\"true\"/>" ), null, null, null );
    assertTrue( auto.nonUserRequested );
    assertEquals( -1L, auto.duration );
  }

  @Test( expected = CharDecodeException.class )
  public void urlReplyWithoutUrlIsRejected() throws Exception
  {
    new PlaybackConfig( xml( "<e cmd=\"url\"/>" ), null, null, null );
  }

  @Test
  public void timeInfoIsLiveUnlessItHasAVodChild() throws Exception
  {
    TimeInfo live = TimeProbeSession.parseTimeInfo(
      xml( "<e cmd=\"timeinfo\" wallclock=\"5000\" latency=\"1500\"/>" ) );
    assertTrue( live.isLive() );
    assertEquals( 5000L, live.wallclock );
    assertEquals( 1500L, ( (TimeInfoLive) live ).latency );

    TimeInfo ond = TimeProbeSession.parseTimeInfo(
      xml( "<e cmd=\"timeinfo\"><VOD position=\"42\" duration=\"x\"/></e>" ) );
    assertFalse( ond.isLive() );
    assertEquals( -1L, ond.wallclock );
    assertEquals( 42L, ( (TimeInfoOnDemand) ond ).position );
    // unparsable values count as unknown
    assertEquals( -1L, ( (TimeInfoOnDemand) ond ).duration );
  }

  @Test
  public void streamSignalIsSentWithTypeCallbackAndXml() throws Exception
  {
    StreamSignalMessage msg = new StreamSignalMessage( "ad", "cb1", "<info id=\"7\"/>" );
    assertEquals( "7", msg.xml.getAttribute( "id", null ) );
    XmlNode sent = msg.build( -1L );
    assertEquals( "streamsignal", sent.getAttribute( "cmd", null ) );
    assertEquals( "ad", sent.getAttribute( "type", null ) );
    assertEquals( "cb1", sent.getAttribute( "callback", null ) );
    assertNull( sent.getAttribute( "time", null ) );
    assertEquals( "1000", msg.build( 1000L ).getAttribute( "time", null ) );
    assertNull( new StreamSignalMessage( "ad", null, null ).xml );
  }

  @Test
  public void playerTypesDescribeThemselvesByNameAndVersion()
  {
    MediaPlayerEntry a = new MediaPlayerEntry( "i", "androidmediaplayer", "35", "url", false, false );
    MediaPlayerEntry b = new MediaPlayerEntry( "i", "exoplayer", null, "url", false, false );
    XmlNode node = new XmlNode( "e" ).addAttributes( a.describe() ).addAttributes( b.describe() );
    assertEquals( "35", node.getAttribute( "androidmediaplayer", null ) );
    assertEquals( "", node.getAttribute( "exoplayer", null ) );
    assertEquals( "androidmediaplayer", a.playerType );
  }

  @Test
  public void userProblemTellsItsIdsAndMessage()
  {
    Problem stopped = new Problem( ProblemFactory.userStopped() );
    assertTrue( stopped.hasProblemId( "userstop" ) );
    assertFalse( stopped.hasProblemId( "retry" ) );
    assertTrue( stopped.getMessage().length() > 0 );
  }
}
