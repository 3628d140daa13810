/*
 * Maps the container-type strings of the CMS page JSON ("type" of each container) to enum constants.
 */
package at.cyvovio.laola1tv.config.cms.types;

/**
 * container-type
 */
public enum L1TVContainerType {
    AUTOMATED("automated"),
    EDITORIAL("editorial"),
    MOSTVIEWEDWEEKLY("mostviewedweekly"),
    SPECIAL("special"),
    HEADER("header"),
    CHANNELHEADER("channelheader"),
    SPORTHEADER("sportheader"),
    PLAYERHEADER("playerheader"),
    EVENTHEADER("eventheader"),
    BLOCKCONTENT("blockcontent"),
    SOCIALHUB("socialhub"),
    NEWSBOX("newsbox"),
    UNDEFINED("");

    private String string;

    private L1TVContainerType(String string) {
        this.string = string;
    }

    /**
     * Matching ignores case; an unknown string gives UNDEFINED, null gives null.
     */
    public static L1TVContainerType getContainerTypeFromString(String type) {
        if (type != null) {
            for (L1TVContainerType containerType : values()) {
                if (containerType != UNDEFINED && containerType.string.equalsIgnoreCase(type)) {
                    return containerType;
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
