/*
 * Queued task that logs and then applies one octolink option name and value to the player behind a
 * PlayerCore when the scheduler runs it.
 */
package prirono.osa2;

public class SetOctolinkOptionTask2 implements Runnable{final PlayerCore owner;private final java.lang.String name;private final java.lang.String value;SetOctolinkOptionTask2(final PlayerCore owner,java.lang.String name,java.lang.String value){this.owner=owner;this.name=name;this.value=value;}@Override public void run(){PlayerCore.getPlayer(owner).log("Setting octolink option "+name+" to "+value,15,PlayerCore.getLogTag(owner));PlayerCore.getPlayer(owner).putStreamParam(name,value);}}
