package prirono.osa2;

/**
 * A pair of values read from a connector and handed on to an info sink.
 */
public final class UpdateInfo
{
  public final String value1;
  public final String value2;

  public UpdateInfo( String value1, String value2 )
  {
    this.value1 = value1;
    this.value2 = value2;
  }
}
