package prirono.osa2;

import prirono.client.problem.ProblemFactory;

/**
 * User facing view of a client problem: a readable message and a test for the problem ids it
 * carries (for example "normal" for a regular shutdown).
 */
public final class Problem
{
  private final prirono.client.problem.Problem problem;

  public Problem( prirono.client.problem.Problem problem )
  {
    this.problem = problem;
  }

  /**
   * The description for the user; falls back to the problem's own text when describe gives none
   * (a normal shutdown).
   */
  public String getMessage()
  {
    String text = ProblemFactory.describe( problem );
    return text != null ? text : problem.toString();
  }

  public boolean hasProblemId( String problemId )
  {
    return problem.hasItem( problemId );
  }

  @Override
  public String toString()
  {
    return problem.toString();
  }
}
