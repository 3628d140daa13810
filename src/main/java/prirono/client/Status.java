/*
 * Immutable value for one status entry: key, display text, numeric level and optional debug text;
 * toString shows the level by name through StatusRegistry.levelName.
 */
package prirono.client;

public final class Status {
    public final String text;
    public final int level;
    public final String key;
    public final String debug;

    public Status(String k, String t, int l, String d) {
        text  = t;
        level = l;
        key   = k;
        debug = d;
    }

    @Override
    public String toString() {
        return "Status["
               + "key: " + key
               + ", text: " + text
               + ", level: " + levelName()
               + ", debug: " + debug + "]";
    }

    public String levelName() {
        return StatusRegistry.levelName(level);
    }
}
