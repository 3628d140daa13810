/*
 * Reads a fixed set of eighteen short keys from a club data object into string fields and returns
 * them together from getErrors. Subclasses pass their data object to this constructor first, then
 * read their own keys from the same object.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The abstract implementation of the error data object of the club response
 */
public abstract class L1ClubAbsFailData extends L1ClubAbsData {
    private String rid;
    private String e;
    private String gn;
    private String la;
    private String pd;
    private String op;
    private String p;
    private String sn;
    private String se;
    private String un;
    private String uid;
    private String ds;
    private String cp;
    private String t;
    private String co;
    private String ak;
    private String bi;
    private String snl;

    /**
     * Returns a L1ClubAbsFailData object
     * @param data the raw json error data from the club response
     */
    public L1ClubAbsFailData(JSONObject data) {
        super(data);
        if(data != null) {
            // optString returns an empty string for a missing key, so after a non-null object
            // every field is non-null.
            op = data.optString("op");
            e = data.optString("e");
            p = data.optString("p");
            un = data.optString("un");
            se = data.optString("se");
            bi = data.optString("bi");
            la = data.optString("la");
            co = data.optString("co");
            gn = data.optString("gn");
            sn = data.optString("sn");
            cp = data.optString("cp");
            ak = data.optString("ak");
            t = data.optString("t");
            pd = data.optString("pd");
            ds = data.optString("ds");
            snl = data.optString("snl");
            rid = data.optString("rid");
            uid = data.optString("uid");
        }
    }

    /**
     * Returns a string array return the errors from this call
     */
    public String[] getErrors() {
        // Values come out in this argument order, not in the field declaration order.
        List<String> tmpList = returnErrorList(op, e, p, un, se, bi, la, co, gn, sn, cp, ak, t, pd, ds, snl, rid, uid);

        // Drops only nulls, which occur when the object was null. For a non-null object all
        // eighteen values stay, empty ones included.
        tmpList.removeAll(Collections.singleton(null));

        String result[] = null;
        // An empty list gives null, not an empty array, so callers must check for null.
        if (tmpList.size() > 0) {
            result = tmpList.toArray(new String[tmpList.size()]);
        }

        return result;
    }

    /**
     * Returns all errors from this call
     * @param elements errors from this call
     * @return list of all errors from this call
     */
    private List<String> returnErrorList(String... elements) {
        // A fresh ArrayList is mutable, which the removeAll call in getErrors needs.
        List<String> result = new ArrayList<>();

        for (String element : elements) {
            result.add(element);
        }

        return result;
    }
}
