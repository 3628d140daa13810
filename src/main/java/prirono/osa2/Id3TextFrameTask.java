/*
 * Runnable carrying one ID3 text frame (name, data bytes, encoding byte and flag); when run it
 * logs, then hands all four values to handleId3TextFrame on the player reached through
 * PlayerCore.getPlayer(owner).
 */
package prirono.osa2;

public class Id3TextFrameTask implements Runnable {
    final PlayerCore owner;
    private final String frameName;
    private final byte[] frameData;
    private final byte encoding;
    private final boolean utf8Flag;

    Id3TextFrameTask(PlayerCore owner, String frameName,byte[] frameData,byte encoding,boolean utf8Flag) {
        this.owner = owner;
        this.frameName=frameName;
        this.frameData=frameData;
        this.encoding=encoding;
        this.utf8Flag=utf8Flag;
    }

    @Override
    public void run() {
        
        PlayerCore.getPlayer(owner).log("Adding ID3 TextFrame",15,PlayerCore.getLogTag(owner));                        
        // The data array reference taken by the constructor is passed on without a copy.
        PlayerCore.getPlayer(owner).handleId3TextFrame(frameName,frameData,encoding,utf8Flag);  
    }
}
