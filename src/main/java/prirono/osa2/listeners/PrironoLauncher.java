package prirono.osa2.listeners;

/**
 * Starts the Prirono client the system talks to. Once the client runs, the launcher tells the
 * given connector where to reach it (connect(host, port)).
 */
public abstract class PrironoLauncher
{
  public abstract void launchPrironoClient( Connector connector );
}
