/*
 * Runnable whose run does nothing; it only holds the session given at construction.
 */
package prirono;

class IdleRunnable implements Runnable
{
  final ClientSession source;

  IdleRunnable(ClientSession session)
  {
    super();
    this.source = session;
  }

  @Override
  public void run()
  {
  }
}
