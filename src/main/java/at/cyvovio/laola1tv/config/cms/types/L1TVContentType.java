/*
 * Maps the content-type strings of the CMS JSON ("type" of each content item) to enum constants.
 */
package at.cyvovio.laola1tv.config.cms.types;

/**
 * content-type
 */
public enum L1TVContentType {
    ONDEMAND("ondemand"),
    LIVESTREAM("livestream"),
    CHANNEL("channel"),
    PLAYER("player"),
    BLOCK("block"),
    SOCIAL("social"),
    NEWS("news"),
    UNDEFINED("");

    private String string;

    private L1TVContentType(String string) {
        this.string = string;
    }

    /**
     * Matching ignores case; an unknown string gives UNDEFINED, null gives null.
     */
    public static L1TVContentType getContentTypeFromString(String type) {
        if (type != null) {
            for (L1TVContentType contentType : values()) {
                if (contentType != UNDEFINED && contentType.string.equalsIgnoreCase(type)) {
                    return contentType;
                }
            }
            return UNDEFINED;
        }
        return null;
    }

    @Override
    public String toString() {
        return string;
    }
}
