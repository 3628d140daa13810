/*
 * Static entry points for Android code. create builds an PrironoSystem through its protected
 * constructor, and setPort and close reach its protected setHostAndPort and close methods.
 */
package prirono.osa2.android;

import prirono.collect.util.HashMap;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;

public final class AndroidPrironoCreator
{
  /**
   * Must be called before prepare, which does nothing while no host is set.
   */
  public static void setPort( PrironoSystem sys, String host, int port )
  {
    sys.setHostAndPort( host, port );
  }

  public static PrironoSystem create( PrironoLauncher launcher,
                                        Runnable onClose,
                                        HashMap decoder, ProblemListener client,
                                        boolean logToConsole, String logDir,
                                        String appValidation )
  {
    return new PrironoSystem( launcher, onClose, decoder, client,
                                logToConsole, logDir, appValidation );
  }

  public static void close( PrironoSystem instance, Runnable whenReady )
  {
    instance.close( whenReady );
  }
}
