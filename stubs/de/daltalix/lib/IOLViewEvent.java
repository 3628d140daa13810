/*
 * Stand-in for the INFOnline measurement library (de.daltalix.lib, not served): a view event
 * (type, category, comment) as the app logs it.
 */
package de.daltalix.lib;

public class IOLViewEvent {

    public enum IOLViewEventType {
        Appeared
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return type + "(" + category + (comment != null ? ", " + comment : "") + ")";
    }
}
