package prirono.osa2.listeners;

import prirono.osa2.Problem;

/**
 * Receives the problems a Prirono system, player or pusher runs into.
 */
public interface ProblemListener
{
  void gotProblem( Problem problem );
}
