package prirono.osa2.listeners;

/**
 * Receives progress in permille (0 to 1000; 1000 ends the progress).
 */
public interface ProgressListener
{
  void gotProgress( int permille );
}
