/*
 * Keeps a keyed set of statuses, each a text with a numeric level, plus free string data, and
 * folds them into one summary status. Entries come in through putStatus, putStatusLevel, putData,
 * merge, or the XML constructor, which reads a statuses child. An entry whose key already exists
 * replaces the old one. summarize joins every entry and keeps the lowest level, so the worst state
 * wins, since level 0 is error and 4 is ok.
 */
package prirono.client;

import prirono.Assertions;
import prirono.collect.util.HashMap;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.NodeIterator;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class StatusRegistry implements ProtocolConstants {
    public final String putStatus(String status_key, String text,
                                  int priority, String debug_text) {
        // A null text is flagged by a debug check only for levels 0 and 1 (error and trouble); the
        // entry is stored either way.
        if (text == null && (priority == 0 || priority == 1))
            Assertions.debugCheck(false, "prirono.client.streamui.pm.StreamUIStatus.java(StreamUIStatus.java:307)");
        statuses.put(status_key, new Status(status_key, text, priority, debug_text));
        return text;
    }

    /**
     * A single entry is returned as it is, without looking at exclude_key. With two or more, each
     * kept entry adds "key: text; " to the text and, if it has debug text, "key: debug; " to the
     * debug, in the map's iteration order, and the level is the minimum. For example, a at level 2
     * with text x and b at level 0 with text y and debug d give level 0, text "a: x; " plus "b: y;
     * ", and debug "b: d; ". If every entry is excluded, the result has empty texts and level
     * Integer.MAX_VALUE.
     */
    public final Status summarize(String all_k, String exclude_key) {
        if (statuses.size() == 0)
            return null;
        if (statuses.size() == 1)
            return (Status)statuses.getFirstValue();
        else {
            CharBuffer sb_txt = new CharBuffer();
            CharBuffer sb_dbg = new CharBuffer();
            int best_prio = Integer.MAX_VALUE;
            MMapIterator mi = statuses.iterator();
            while (mi.hasNext()) {
                Status st = (Status)mi.nextValue();
                if (exclude_key != null && st.key.equals(exclude_key))
                    continue;
                best_prio = Math.min(best_prio, st.level);
                sb_txt.appendString(st.key);
                sb_txt.appendString(": ");
                sb_txt.appendString(st.text);
                sb_txt.appendString("; ");
                if (st.debug != null) {
                    sb_dbg.appendString(st.key);
                    sb_dbg.appendString(": ");
                    sb_dbg.appendString(st.debug);
                    sb_dbg.appendString("; ");
                }
            }
            return new Status(all_k, sb_txt.toString(), best_prio, sb_dbg.toString());
        }
    }

    /**
     * Only levels 0 to 4 have names; any other value, including the Integer.MAX_VALUE given to a
     * parsed status without a level attribute, yields "unknown".
     */
    public static final String levelName(int priority) {
        switch (priority) {
            case 0:  return "error";
            case 1:  return "trouble";
            case 2:  return "starting";
            case 3:  return "ready";
            case 4:  return "ok";
            default: return "unknown";
        }
    }

    /**
     * Data children are read before status children; key and value are required attributes, while
     * a missing text leaves the status text null.
     */
    public StatusRegistry(XmlNodeView node) throws CharDecodeException {
        this();

        XmlNodeView snode = node.getOptionalChild("statuses", (XmlNodeView) null);
        if (snode != null) {
            // data
            NodeIterator ni = snode.childrenNamed("data").nodeIterator();
            while (ni.hasNext()) {
                XmlNode dataNode = (XmlNode)ni.next();
                data.put(dataNode.getRequiredAttribute("key"), dataNode.getRequiredAttribute("value"));
            }
            // status
            ni = snode.childrenNamed("status").nodeIterator();
            while (ni.hasNext()) {
                XmlNode statusNode = (XmlNode)ni.next();
                putStatusLevel(statusNode.getRequiredAttribute("key"),
                               statusNode.getAttribute("text", (String)null),
                               ParseUtil.parseIntAttrOrDefault(statusNode, "level", Integer.MAX_VALUE));
            }
        }
    }

    public static final boolean hasStatuses(XmlNodeView node) {
        return node.hasChild("statuses");
    }

    public final String putStatusLevel(String status_key, String text, int priority) {
        return putStatus(status_key, text, priority, null);
    }

    public void merge(StatusRegistry r) {
        data.putAll(r.data);
        statuses.putAll(r.statuses);
    }

    public StatusRegistry() {}

    /**
     * True only when key is the sole status, which is the case where summarize returns that entry
     * unchanged.
     */
    public boolean isOnlyStatus(String key) {
        return statuses.size() == 1 && statuses.containsKey(key);
    }

    public void putData(String key, String value) {
        data.put(key, value);
    }

    private final HashMap data = new HashMap();

    private final HashMap statuses = new HashMap();
}
