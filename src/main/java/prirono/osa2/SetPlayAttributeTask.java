/*
 * Queued task that logs and then applies one play attribute name and value to the player behind a
 * PlayerCore when the scheduler runs it.
 */
package prirono.osa2;

public class SetPlayAttributeTask implements Runnable{final PlayerCore owner;private final java.lang.String name;private final java.lang.String value;SetPlayAttributeTask(final PlayerCore owner,java.lang.String name,java.lang.String value){this.owner=owner;this.name=name;this.value=value;}@Override public void run(){PlayerCore.getPlayer(owner).log("Setting play attribute "+name+" to "+value,15,PlayerCore.getLogTag(owner));PlayerCore.getPlayer(owner).putAuthParam(name,value);}}
