/*
 * Holds user-related key strings and an enum of entry points. Each entry point carries a fixed
 * integer, from 0 for DEFAULT to 4, which toInt returns.
 */
package at.cyvovio.laola1tv.consts;

public class L1TVUser {

	public enum ENTRYPOINTS {
		DEFAULT(0),
		PROMO(1),
		PROMO_PREMIUM(2),
		PROMO_CLASSIC(3),
		WELCOME_PAGE_PREMIUM(4);

		private final int entryPoint;

		ENTRYPOINTS(int entryPoint) {
			this.entryPoint = entryPoint;
		}

		public int toInt() {
			return entryPoint;
		}
	}

	public static final String CLASSIC = "user_classic";
	public static final String PREMIUM = "user_premium";
	public static final String REGISTER_END_TYPE = "user_register_end_type";
	public static final String ENTRYPOINT = "user_entrypoint";
}
