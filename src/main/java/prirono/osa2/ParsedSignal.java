package prirono.osa2;

/**
 * One stream signal parsed from ID3 frames: type, callback url, pid and xml info.
 */
public final class ParsedSignal
{
  public final String type;
  public final String callback;
  public final String pid;
  public final String xmlInfo;

  public ParsedSignal( String type, String callback, String pid, String xmlInfo )
  {
    this.type = type;
    this.callback = callback;
    this.pid = pid;
    this.xmlInfo = xmlInfo;
  }
}
