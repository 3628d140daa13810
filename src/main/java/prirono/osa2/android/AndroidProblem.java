/*
 * Builds osa2 Problem objects for Android-side failures: service binding, lost connection, client
 * shutdown, unsupported architecture and media player errors.
 */
package prirono.osa2.android;

import prirono.client.problem.ProblemFactory;
import prirono.osa2.Problem;

public final class AndroidProblem
{
  public static Problem bindError()
  {
    return new Problem( ProblemFactory.serviceBindFailed() );
  }


  public static Problem connectionLost()
  {
    return new Problem( ProblemFactory.serviceConnError() );
  }


  public static Problem octoClientShutdown()
  {
    return new Problem( ProblemFactory.serviceShutdown() );
  }


  /**
   * Picks a problem by the what code first, then refines it by extra. For what 100, -1004 gives an
   * IO error, -110 a timeout, and anything else server died. For what 1, -1010 gives unsupported,
   * -1007 malformed, and anything else unknown. What 200 always gives not progressive, and any
   * other what a generic media error. Both codes are passed into every problem.
   */
  public static Problem mediaPlayerError( int what, int extra )
  {
    if ( what == 100 )
    {
      switch ( extra )
      {
      case -1004:
        return new Problem( ProblemFactory.mediaIoError( what,
                                                         extra ) );
      case -110:
        return new Problem( ProblemFactory.mediaTimedOut( what, extra ) );
      }
      return new Problem( ProblemFactory.mediaServerDied( what, extra ) );
    }
    if ( what == 1 )
    {
      switch ( extra )
      {
      case -1010:
        return new Problem( ProblemFactory.mediaUnsupported( what, extra ) );
      case -1007:
        return new Problem( ProblemFactory.mediaMalformed( what, extra ) );
      }
      return new Problem( ProblemFactory.mediaUnknown( what, extra ) );
    }
    if ( what == 200 )
    {
      return new Problem( ProblemFactory.mediaNotProgressive( what, extra ) );
    }
    return new Problem( ProblemFactory.mediaError( what, extra ) );
  }


  public static Problem unsupportedArchitecture( String arch )
  {
    return new Problem(
      ProblemFactory.unsupportedArchitecture( arch ) );
  }
}
