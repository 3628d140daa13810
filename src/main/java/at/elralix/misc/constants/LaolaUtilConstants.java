/*
 * Shared constants: a global WebView hardware-acceleration switch, device size classes, game
 * states that pair a sort factor with a display label, and a group of string keys.
 */
package at.elralix.misc.constants;

public class LaolaUtilConstants {

    /**
     * Not final, so any code can change it at runtime and every later reader sees the new value.
     */
    public static boolean USE_WEBVIEW_HARDWARE_ACCELERATION = true;

    public static enum DEVICE_TYPES{
        PHONE, TABLET_7, TABLET_10
    }

    /**
     * Live states sort 0, pre-event 1, finished 2 and every disrupted state 3, so an ascending
     * sort by getSortFactor puts OPTA_HALFTIME (0) before PREEVENT (1).
     */
    public static enum GAME_STATUS {
        PREEVENT(1, "pre-event"),
        MIDEVENT(0, "mid-event"),
        POSTEVENT(2, "post-event"),
        CANCELED(3, "canceled"),
        ANNULLED(3, "annulled"),
        HALTED(3, "halted"),
        FORFEITED(3, "forfeited"),
        RESCHEDULED(3, "rescheduled"),
        POSTPONED(3, "postponed"),
        DELAYED(3, "delayed"),
        OPTA_PREEVENT(1, "PreMatch"),
        OPTA_LIVE(0, "Live"),
        OPTA_HALFTIME(0, "HalfTime"),
        OPTA_POSTEVENT(2, "FullTime"),
        OPTA_POSTPONED(3, "Postponed");

        int sort = 0;
        String name = null;

        GAME_STATUS(int sort,String name) {
            this.sort = sort;
            this.name = name;
        }

        public int getSortFactor() {
            return this.sort;
        }

        public String toString() {
            return name;
        }

        /**
         * Exact, case-sensitive match on the label: "live" does not match OPTA_LIVE, and null
         * returns false.
         */
        public boolean is(String string) {
            if (name.equals(string)) {
                return true;
            }
            return false;
        }
    }

    public interface EXTRAS_KEYS{
        String ITEMKEY = "itemKey";
        String SUBCONTENT = "subcontent";
        String CONTENTPAGE = "contentpage";
        String CONTENTKEY = "contentKey";
        String URL = "url";
    }

}
