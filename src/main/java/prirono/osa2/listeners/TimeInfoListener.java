package prirono.osa2.listeners;

import prirono.osa2.TimeInfo;

/**
 * Receives time information about the playing stream.
 */
public interface TimeInfoListener
{
  void gotTimeInfo( TimeInfo info );
}
