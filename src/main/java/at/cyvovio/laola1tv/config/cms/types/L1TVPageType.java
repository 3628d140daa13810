/*
 * Maps the page-type strings used in configuration to enum constants and back again.
 */
package at.cyvovio.laola1tv.config.cms.types;

/**
 * page-type
 */
public enum L1TVPageType {
    EVENTPAGE("eventpage"),
    CHANNEL("channel"),
    MENU("menu"),
    LIVESCHEDULE("live-schedule"),
    BLOCK("block"),
    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    TWITTER("twitter"),
    UNDEFINED("");

    private String string;

    private L1TVPageType(String string) {
        this.string = string;
    }


    /**
     * Matching ignores case and uses the same strings the constants carry, so "Live-Schedule"
     * gives LIVESCHEDULE. An unknown string gives UNDEFINED, but null gives null rather than
     * UNDEFINED.
     */
    public static L1TVPageType getPageTypeFromString(String page) {
        if(page != null) {
            if (page.equalsIgnoreCase("eventpage")) {
                return EVENTPAGE;
            } else if (page.equalsIgnoreCase("channel")) {
                return CHANNEL;
            } else if (page.equalsIgnoreCase("menu")) {
                return MENU;
            } else if (page.equalsIgnoreCase("live-schedule")) {
                return LIVESCHEDULE;
            } else if (page.equalsIgnoreCase("block")) {
                return BLOCK;
            } else if (page.equalsIgnoreCase("twitter")) {
                return TWITTER;
            } else if (page.equalsIgnoreCase("instagram")) {
                return INSTAGRAM;
            } else if (page.equalsIgnoreCase("facebook")) {
                return FACEBOOK;
            }  else {
                return UNDEFINED;
            }
        }
        return null;

    }

    /**
     * Returns the configuration string, not the constant name; for example, LIVESCHEDULE prints as
     * "live-schedule".
     */
    @Override
    public String toString() {
        return string;
    }
}
