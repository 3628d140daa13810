/*
 * Flushes the log before exiting the process with status 0.
 */
package prirono;

public class ShutdownAction
  implements Action
{
    @Override public void perform()
    {
        Log2.flush();
        OctoClock.exitProcess(0);
    }
    ShutdownAction()
    {
    }
}
