/*
 * Runnable that, when run, logs a message and passes the stored validation method and secret to
 * the player obtained from the owner through setMetaValue, using the validation method as the key
 * and the secret as the value.
 */
package prirono.osa2;

	public class ValidationTask implements Runnable {

		final PlayerCore owner;

		//These 2 values are passed to the player's setMetaValue
		private final String validationMethod;
		private final String secret;

		ValidationTask(PlayerCore owner, String validationMethod, String secret) {
			this.owner = owner;
			this.validationMethod = validationMethod;
			this.secret = secret;
		}

		@Override
		public void run() {
			PlayerCore.playerOf(owner).log("Setting player validation method and secret. ", 15, PlayerCore.nameOf(owner));
			PlayerCore.playerOf(owner).setValidation(this.validationMethod, this.secret);
		}
	}
