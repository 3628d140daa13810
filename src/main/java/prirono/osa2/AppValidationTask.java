/*
 * Runnable that logs and then passes its stored value to validateApp on the player reached through
 * PlayerCore.getPlayer(owner), so app validation happens on whichever thread runs it.
 */
package prirono.osa2;

public class AppValidationTask implements Runnable {
    final PlayerCore owner;
    private final String value;

    AppValidationTask(PlayerCore owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        
        PlayerCore.getPlayer(owner).log("Setting app validation. ", 15,PlayerCore.getLogTag(owner));                        
        PlayerCore.getPlayer(owner).validateApp(value);    
    }

}
