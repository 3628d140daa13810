/*
 * Runnable that, when run, logs the call at level 15 and passes the stored user name and password
 * to the owner's player state.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthorizationSetter implements Runnable {
	final PlayerCore owner;
	private final String user;
	private final String password;
	@Override
	public void run() {
		PlayerCore.getState(owner).log("setAuthorization called", 15, PlayerCore.getTag(owner));
		PlayerCore.getState(owner).setAuthorization(user, password); 
	}
}
