package prirono.osa2.listeners;

/**
 * Receives the base streams of a multi stream (names with their bitrates) and the base stream
 * that currently plays.
 */
public interface MultiStreamInfoListener
{
  void gotMultiStreamInfo( String[] names, int[] bitrates );

  void gotBaseStreamInfo( String name, int index );
}
