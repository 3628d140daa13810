/*
 * Queued by OctoSystem.setProblemListener: stores the listener that the system's reportProblem
 * notifies. A null listener removes the earlier one.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;

public class SetSystemProblemListenerTask implements Runnable
{
  final OctoSystem owner;
  private final ProblemListener listener;

  SetSystemProblemListenerTask( OctoSystem owner, ProblemListener listener )
  {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( "setProblemListener called", 15, OctoSystemBase.getLogTag( owner.system ) );
    owner.system.problemListener = listener;
  }
}
