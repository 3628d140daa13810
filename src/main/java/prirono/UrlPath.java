/*
 * Splits a url path into path, query parameters and fragment, and rebuilds the text on demand. The
 * string constructor parses the text; the query goes through HttpMisc.parseParams into a map that
 * setParam changes and the attribute methods read. getQuery writes the map back out with
 * HttpMisc.writeQuery. equals compares the three parts, while hashCode uses the written-out query.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;
import prirono.util.CharStream;
import prirono.util.xml.XmlAttributes;

/**
 * Class to hold a url path:
 * *url_path* ::= pathname ['?' query] ['#' fragment]
 */

public final class UrlPath implements XmlAttributes {

    private String path = "/";
    private String fragment = "";
    private HashMap params;

    public UrlPath(String path) throws CharDecodeException {
        parse(path);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof UrlPath) {
            UrlPath pathObject = (UrlPath) object;
            return path.equals(pathObject.path) && fragment.equals(pathObject.fragment) && params.equals(pathObject.params);
        }
        return false;
    }

    public UrlPath(UrlPath url) {
        path = url.path;
        params = new HashMap(url.params);
        fragment = url.fragment;
    }

    protected void parse(String restPath) throws CharDecodeException {
        // The fragment is cut at the first '#' before looking for '?', so "/a?x=1#f?g" has the
        // fragment "f?g" and the query "x=1".
        int hashI = restPath.indexOf('#');
        if (hashI >= 0) {
            fragment = restPath.substring(hashI+1);
            restPath = restPath.substring(0, hashI);
        }
        int queryStart = restPath.indexOf('?');
        if (queryStart >= 0) {
            // A query at position 0 keeps the default path "/": "?x=1" gives the path "/", while
            // "" or "#f" give an empty path.
            if (queryStart > 0) this.path = restPath.substring(0, queryStart);
            String queryParams = restPath.substring(queryStart + 1);
            // parseParams is the only step here that can throw CharDecodeException, which reaches
            // the constructor's caller.
            params = HttpMisc.parseParams(queryParams);
        } else {
            this.path = restPath;
            params = new HashMap(0);
        }
    }
    
    @Override
    public String toString() {
        return getPathAndFragment();
    }

    public String getQuery() {
        CharBuffer sb = new CharBuffer();
        HttpMisc.writeQuery(params, sb);
        return sb.toString();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public boolean hasAttribute(String key) {
        return params.containsKey(key);
    }

    /**
     * @see #getAttribute(java.lang.String)
     */
    @Override
    public String getAttribute(String key, String alternative) {
        String value = (String) params.get(key);
        if (value == null) return alternative;
        return value;
    }

    public String getPathAndFragment() {
        // With path "/a", one parameter and fragment "f", this gives "/a?" plus the query text
        // plus "#f"; an empty map drops the '?'.
        return getPathAndQuery() + (fragment.length() == 0 ? "" : "#" + fragment);
    }

    public String getPathAndQuery() {
        return path + (params.size() == 0 ? "" : "?" + getQuery());
    }

    @Override
    public String getAttribute(String key) {
        return (String) params.get(key);
    }

    @Override
    public CharStream getCharStream(String key) {
        return null;
    }

    @Override
    public int hashCode() {
        return path.hashCode() + getQuery().hashCode() + fragment.hashCode();
    }

}
