/*
 * Queued close request for a player or pusher. It logs the internal session id, adds the optional
 * callback as a close listener, and then stops the player with a user-stopped problem.
 */
package prirono.osa2;

import prirono.StopSignal;
import prirono.client.problem.ProblemFactory;

public class CloseTask implements Runnable{final StreamSuperClass owner;private final java.lang.Runnable callback;@Override public void run(){
	owner.getPlayer().log("User called close on StreamPlayer/Pusher. (internal id count "+owner.getPlayer().sessionId+") ",15,owner.getPlayer().logTag);if(callback!=null) owner.getPlayer().addCloseListener(callback);owner.getPlayer().stop(StopSignal.of(ProblemFactory.userStopped()));}CloseTask(final StreamSuperClass owner,java.lang.Runnable callback){this.owner=owner;this.callback=callback;}}
