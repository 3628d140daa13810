/*
 * Groups app-wide constants in nested holders: an intent action name, activity request and result
 * codes, bundle extra keys, a billing request code, a push tag, and string keys for misc values
 * and menu titles.
 */
package at.cyvovio.laola1tv.consts;

public class L1TVConsts{

	public static class L1TVIntentActions{
		public static final String ACTION_EVENTACTIVITY_FINISHED = "at.cyvovio.laola1tv.ACTION_EVENTACTIVITY_FINISHED";
	}

	public static class L1TVActivityResult{
		//activity request codes
		public static final int REQUEST_USER = 10;
		public static final int REQUEST_PAGECLICK = 20;
		
		// activity result codes
		public static final int RESULT_LOGIN = 10;
		/**
		 * Android passes result codes in a different argument from request codes, so RESULT_LOGIN
		 * and REQUEST_USER can both be 10.
		 */
		public static final int RESULT_LOGOUT = 11;
		public static final int RESULT_UPDATE_SUBSCRIPTIONS = 12;
		public static final int RESULT_CONTENTDEF = 21;
		public static final int RESULT_CONTAINERDEF = 22;
	}
	
	/**
	 * Interface fields are implicitly public static final, so these keys are constants without the
	 * modifiers.
	 */
	public interface L1TVBundleKeys{
		public String EXTRA_PAGE_ID_STRING = "extra_page_id";
		public String EXTRA_PAGE_TYPE_STRING = "extra_page_type";
		/**
		 * EXTRA_URL_STRING is the same key as EXTRA_PAGE_ID_STRING, so a URL and a page id put
		 * into one bundle overwrite each other.
		 */
		public String EXTRA_URL_STRING = EXTRA_PAGE_ID_STRING;
		public String EXTRA_SEARCH_QUERY_STRING = "extra_search_query_string";
		public String EXTRA_PUSH_DATA = "pushData";
		public String EXTRA_START_EXTERNAL = "extra_start_external";
		public String EXTRA_SAVED_OBJECT_ID = "extra_saved_object_id";
	}
	
	public static class BILLING_CONSTS{
		public static final int REQUEST = 20100;
	}
	
	public static class PUSH_PARAMS{
		public static String PUSH_TAG = "LAOLA1tv";
	}
	
	public static class MISC_KEYS{
		public static String SERVER_TIMESTAMP = "serverTimestamp";
		public static String SUPPORT = "support";
		public static String AGB = "agb";
	}
	
	public static class MENU_TITLE_KEYS{

		public static String LOGIN = "navi_login";
		public static String NOTIFICATIONS = "navi_notifications";
		public static String ABOUT = "navi_about";
		public static String FEEDBACK = "navi_feedback";
		public static String PORTAL = "navi_portal";
		public static String PREMIUM = "navi_premium";
	}
	
}
