/*
 * Builds the base URL for the club API from a host choice and an API version, and defines the form
 * field names used in POST requests. Each host and version constant stores its URL fragment and
 * returns it from toString. getEndpoint joins those fragments around a fixed path.
 */
package at.cyvovio.laola1clublibrary.api;

public class L1ClubApiEndpoint {

    /**
     * A JVM system property, when set, replaces the host URL; otherwise host.toString() is used.
     * For a host X and V2, the result is X followed by /sp/cyvovio/api/v2, with no trailing slash.
     */
    public static final String getEndpoint(CLUB_API_HOST host, CLUB_API_VERSION version){
        return System.getProperty("standin.url", host.toString()) + "/sp/cyvovio/api" + version.toString();
    }

    /**
     * Each constant's toString returns its base URL, so printing or concatenating a host gives the
     * URL, not the constant's name.
     */
    public enum CLUB_API_HOST{
        ALPHA_DEVELOPMENT("https://auth-a.sandbox.example"),
        DEVELOPMENT("https://auth-d.internal.example"),
        INTEGRATION("https://auth-i.staging.example"),
        STABLE_VIA_AKAMAI("https://members.example"),
        STABLE_VIA_GRUSCLUSTER("https://backend-members.example");

        private String url;

        CLUB_API_HOST(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    /**
     * Values begin with a slash because getEndpoint appends them directly after the api path
     * segment.
     */
    public enum CLUB_API_VERSION{
        V2("/v2"),
        V3("/v3");

        private String version;

        CLUB_API_VERSION(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return version;
        }
    }



    /**
     * Form field names for POST requests. L1ClubApiClient implements this interface, so it and any
     * subclass can use the names unqualified.
     */
    public interface POST_PARAMS {
        public static final String POST_USERNAME = "username";
        public static final String POST_NAME = "name";
        public static final String POST_PASSWORD = "password";
        public static final String POST_TOKEN = "t";
        public static final String POST_EMAIL = "email";
        public static final String POST_GIVENNAME = "givenname";
        public static final String POST_SURENAME = "surname";
        public static final String POST_COUNTRY = "country";
        public static final String POST_LANGUAGE = "language";
        public static final String POST_BIRTHDATE = "birthday";
        public static final String POST_TERMS = "terms";
        public static final String POST_NEWSLETTER = "newsletter";
        public static final String POST_ACTIVATION_KEY = "ak";
        public static final String POST_APP_ID = "application";
        public static final String POST_GENDER = "gender";
        public static final String POST_CONFIRMAGE = "confirmage";
        public static final String POST_ACCESS_TOKEN = "access-token";



        /**
         * A second group of abbreviated keys; like those above, they are plain string constants
         * used verbatim as field names.
         */
        public static final String POST_CO = "co";
        public static final String POST_LA = "la";
        public static final String POST_E = "e";
        public static final String POST_P = "p";
        public static final String POST_UN = "un";
        public static final String POST_SN = "sn";
        public static final String POST_GN = "gn";
        public static final String POST_BI = "bi";
        public static final String POST_SNL = "snl";
        public static final String POST_SE = "se";
        public static final String POST_OP = "op";
        public static final String POST_PASSWORD_CONFIRMED = "cp";
        public static final String POST_OLD_PASSWORD = "old-password";
        public static final String POST_AMAZON_RECEIPT_ID = "rid";
        public static final String POST_AMAZON_USER_ID = "uid";
        public static final String POST_DATA_SIGNATURE = "ds";
        public static final String POST_PURCHASE_DATA = "pd";
    }

}
