/*
 * Queued task that logs the call and stores the given problem listener on a StreamSuperClass's
 * player. A null listener replaces any earlier one.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;

public class SetProblemListenerTask implements Runnable{final StreamSuperClass owner;private final ProblemListener listener;SetProblemListenerTask(final StreamSuperClass owner,ProblemListener listener){this.owner=owner;this.listener=listener;}@Override public void run(){owner.getPlayer().log("setProblemListener called",15,owner.getPlayer().logTag);owner.getPlayer().problemListener=listener;}}
