package prirono.osa2;

public class SetOpenAttributeTask implements Runnable{final PlayerCore owner;private final java.lang.String name;private final java.lang.String value;SetOpenAttributeTask(final PlayerCore owner,java.lang.String name,java.lang.String value){this.owner=owner;this.name=name;this.value=value;}@Override public void run(){PlayerCore.getPlayer(owner).log("Setting open attribute "+name+" to "+value,15,PlayerCore.getLogTag(owner));PlayerCore.getPlayer(owner).putMediaParam(name,value);}}
