/*
 * Queued task that logs and then hands raw ID3 tag bytes to the player behind a PlayerCore for
 * parsing.
 */
package prirono.osa2;

public class ParseId3TagTask implements Runnable{final PlayerCore owner;private final byte[] rawTag;ParseId3TagTask(final PlayerCore owner,byte[] rawTag){this.owner=owner;this.rawTag=rawTag;}@Override public void run(){PlayerCore.getPlayer(owner).log("Parsing raw ID3 tag",15,PlayerCore.getLogTag(owner));PlayerCore.getPlayer(owner).handleId3Tag(rawTag);}}
