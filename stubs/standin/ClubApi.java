/*
 * Stand-in for the club (member account) API (not the real servers): /sp/cyvovio/api/v3 and the older
 * /sp/cyvovio/api/v2. It keeps users, sessions (token and cookie), followed tags and My Feed entries in
 * memory; the product catalogue comes from the data file club-products.json.
 * v3 answers the envelope {status, message, code, data}: "success" (200), "fail" (400) with field errors
 * under the short field keys (e, p, un, op, ...), "error" (401 without a valid token, 404 unknown).
 * v2 answers {code, result, error[]} with HTTP 200, its session is the cookie.
 * Memberships come only from store purchases whose receipt or signature the server verified. The server
 * checks a Google purchase's signature with the app's Play public key, which this stand-in has only when the
 * system property standin.play.publickey holds one (base64 X.509); without it, and for every Amazon receipt
 * (it has no receipt service to ask), it refuses the validation. A premium session is opened only for a user who
 * holds a membership for one of the product families asked for; for a Prirono client it carries the client's
 * authorization (info and auth, see premiumSession).
 * A Facebook token is checked by asking Facebook's Graph API who it belongs to, at the address in the system
 * property standin.facebook.graph; without it no token can be verified and Facebook sign-ins are refused.
 * The product catalogue is answered without a session too (the app asks for it at startup for everybody).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ClubApi {

    static final String V3 = "/sp/cyvovio/api/v3";
    static final String V2 = "/sp/cyvovio/api/v2";
    /** The session cookie, sent for both API versions. */
    public static final String COOKIE = "L1CLUBSESSION";
    private static final String COOKIE_PATH = "/sp/cyvovio/api";
    private static final String AUTH_HEADER = "X-CYVOVIO-Authorization";
    /** The address of Facebook's Graph API this server asks about tokens (unset: none, no token can be verified). */
    public static final String FACEBOOK_GRAPH_PROPERTY = "standin.facebook.graph";
    /** The app's Play public key (base64 X.509) this server checks purchase signatures with (unset: none). */
    public static final String PLAY_KEY_PROPERTY = "standin.play.publickey";
    /** The error code for a verified Facebook user who has no account here. */
    static final int NO_FACEBOOK_ACCOUNT = 4;

    private static final class User {
        int id;
        String email;
        String username;
        String password;
        String gender = "";
        String birthday = "";
        String language = "";
        String country = "";
        String givenname = "";
        String surname = "";
        boolean newsletter;
        String facebookId;
        int passwordResets;
        /** Memberships from validated purchases, by product family. */
        final Map<String, JSONObject> memberships = new LinkedHashMap<>();
        final Set<Integer> tags = new LinkedHashSet<>();
        /** My Feed entries "id|type". */
        final Set<String> feed = new LinkedHashSet<>();
    }

    private static final class Session {
        String token;
        String cookie;
        User user;
    }

    private static final Object LOCK = new Object();
    private static final List<User> USERS = new ArrayList<>();
    private static final Map<String, Session> BY_TOKEN = new LinkedHashMap<>();
    private static final Map<String, Session> BY_COOKIE = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ClubApi() {
    }

    public static void register(HttpServer server) {
        server.createContext(V3, exchange -> {
            try {
                v3(exchange, rest(exchange, V3));
            } catch (Exception e) {
                StandInBackend.send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.createContext(V2, exchange -> {
            try {
                v2(exchange, rest(exchange, V2));
            } catch (Exception e) {
                StandInBackend.send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    /** How many password resets were requested for this e-mail address (the mails this server would send). */
    public static int passwordResets(String email) {
        synchronized (LOCK) {
            User user = byLogin(email);
            return user == null ? 0 : user.passwordResets;
        }
    }

    // ---- v3 ----

    private static void v3(HttpExchange ex, String[] p) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        String path = String.join("/", p);

        if (path.equals("user/session") && get) {
            Session session = session(ex);
            ok(ex, session != null);
        } else if (path.equals("user/session") && post) {
            login(ex, form(ex));
        } else if (path.equals("register") && post) {
            register(ex, form(ex), "1".equals(StandInBackend.query(ex).get("authenticate")));
        } else if (p.length == 4 && path.startsWith("register/validate/") && get) {
            exists(ex, p[2], p[3]);
        } else if (path.equals("register/password/reset") && post) {
            resetPassword(ex, form(ex));
        } else if (path.equals("subscription") && get) {
            ok(ex, memberships(null));
        } else if (p.length == 2 && p[0].equals("subscription") && get) {
            JSONObject family = memberships(p[1]);
            if (family.length() == 0) {
                notFound(ex);
            } else {
                ok(ex, family);
            }
        } else if (p.length > 0 && p[0].equals("user")) {
            Session session = session(ex);
            if (session == null && get && (path.equals("user/subscription/buy") || p.length == 4 && path.startsWith("user/subscription/buy/"))) {
                products(ex, p, null);
                return;
            }
            if (session == null) {
                error(ex, 401, "Unauthorized");
                return;
            }
            user(ex, session, p, path, get, post);
        } else {
            notFound(ex);
        }
    }

    /** The routes under /user, all of which need a session. */
    private static void user(HttpExchange ex, Session session, String[] p, String path, boolean get, boolean post)
            throws IOException, JSONException {
        User user = session.user;
        if (path.equals("user") && get) {
            ok(ex, userJson(user));
        } else if (path.equals("user") && post) {
            setUserData(ex, user, form(ex));
        } else if (path.equals("user/session/delete") && post) {
            synchronized (LOCK) {
                BY_TOKEN.remove(session.token);
                BY_COOKIE.remove(session.cookie);
            }
            expireCookie(ex);
            ok(ex, true);
        } else if (path.equals("user/my/hash") && get) {
            ok(ex, sha256(user.id + ":" + session.token));
        } else if (path.equals("user/my/laola") && get) {
            synchronized (LOCK) {
                ok(ex, new JSONArray(user.tags));
            }
        } else if (p.length == 5 && path.startsWith("user/my/laola/") && post
                && (p[4].equals("follow") || p[4].equals("unfollow"))) {
            followTag(ex, user, p[3], p[4].equals("follow"));
        } else if (path.equals("user/my/feed") && get) {
            JSONArray feed = new JSONArray();
            synchronized (LOCK) {
                for (String entry : user.feed) {
                    String[] e = entry.split("\\|", 2);
                    feed.put(new JSONObject().put("id", Integer.parseInt(e[0])).put("type", e[1]));
                }
            }
            ok(ex, feed);
        } else if (p.length == 4 && path.startsWith("user/my/feed/") && post
                && (p[3].equals("follow") || p[3].equals("unfollow"))) {
            followFeed(ex, user, form(ex), p[3].equals("follow"));
        } else if (path.equals("user/subscription/buy/google") && post) {
            validateGoogle(ex, session, form(ex));
        } else if (path.equals("user/subscription/buy/amazon") && post) {
            validateAmazon(ex, form(ex));
        } else if ((path.equals("user/subscription/buy") || p.length == 4 && path.startsWith("user/subscription/buy/")) && get) {
            products(ex, p, user);
        } else if ((path.equals("user/subscription/details") || p.length == 4 && path.startsWith("user/subscription/details/")) && get) {
            if (p.length == 4 && memberships(p[3]).length() == 0) {
                notFound(ex);
            } else {
                // the active memberships: those of validated purchases
                JSONObject held = new JSONObject();
                synchronized (LOCK) {
                    for (Map.Entry<String, JSONObject> m : user.memberships.entrySet()) {
                        if (p.length != 4 || p[3].equals(m.getKey())) {
                            held.put(m.getKey(), m.getValue());
                        }
                    }
                }
                ok(ex, held);
            }
        } else if (path.equals("user/session/premium") && post) {
            premiumSession(ex, user, null);
        } else if (path.equals("user/session/premium/player/prirono") && post) {
            String authId = StandInBackend.query(ex).get("authId");
            if (authId == null || authId.isEmpty()) {
                fail(ex, errors("authId", "The Prirono client id (authId) is missing"));
            } else {
                premiumSession(ex, user, authId);
            }
        } else if (path.equals("user/session/premium/delete") && post) {
            // a premium session is answered, not kept: none remains after this
            ok(ex, true);
        } else {
            notFound(ex);
        }
    }

    private static void login(HttpExchange ex, Map<String, String> f) throws IOException, JSONException {
        if (f.containsKey("access-token")) {
            JSONObject me = facebookUser(f.get("access-token"));
            if (me == null) {
                fail(ex, errors("access-token", "Facebook sign-in cannot be verified by this server"));
                return;
            }
            Session session;
            synchronized (LOCK) {
                User user = byFacebookId(me.getString("id"));
                if (user == null) {
                    send(ex, 400, "fail", "There is no account for this Facebook user", NO_FACEBOOK_ACCOUNT,
                            new JSONObject(errors("access-token", "There is no account for this Facebook user")));
                    return;
                }
                session = newSession(user);
            }
            setCookie(ex, session);
            ok(ex, loginJson(session));
            return;
        }
        Map<String, String> errors = new LinkedHashMap<>();
        String login = f.get("e");
        String password = f.get("p");
        if (blank(login)) {
            errors.put("e", "Please enter your e-mail address or user name");
        }
        if (blank(password)) {
            errors.put("p", "Please enter your password");
        }
        if (!errors.isEmpty()) {
            fail(ex, errors);
            return;
        }
        Session session;
        synchronized (LOCK) {
            User user = byLogin(login);
            if (user == null) {
                fail(ex, errors("e", "There is no account with this e-mail address or user name"));
                return;
            }
            if (!user.password.equals(password)) {
                fail(ex, errors("p", "The password is wrong"));
                return;
            }
            session = newSession(user);
        }
        setCookie(ex, session);
        ok(ex, loginJson(session));
    }

    private static void register(HttpExchange ex, Map<String, String> f, boolean authenticate) throws IOException, JSONException {
        if (f.containsKey("access-token")) {
            registerFacebook(ex, f.get("access-token"), authenticate);
            return;
        }
        Session session = null;
        synchronized (LOCK) {
            Map<String, String> errors = new LinkedHashMap<>();
            String email = f.get("email");
            String username = f.get("username");
            if (blank(email) || !validEmail(email)) {
                errors.put("e", "Please enter a valid e-mail address");
            } else if (byLogin(email) != null) {
                errors.put("e", "This e-mail address is already registered");
            }
            if (blank(username) || !validUsername(username)) {
                errors.put("un", "The user name needs 3 to 32 characters without spaces or @");
            } else if (byLogin(username) != null) {
                errors.put("un", "This user name is taken");
            }
            String password = f.get("password");
            if (password == null || password.length() < 6) {
                errors.put("p", "The password needs at least 6 characters");
            }
            checkProfile(f, errors);
            if (!"true".equals(f.get("terms"))) {
                errors.put("terms", "Please accept the terms of use");
            }
            if (!"true".equals(f.get("confirmage"))) {
                errors.put("confirmage", "Please confirm your age");
            }
            if (!errors.isEmpty()) {
                fail(ex, errors);
                return;
            }
            User user = new User();
            user.id = USERS.size() + 1;
            user.email = email;
            user.username = username;
            user.password = password;
            user.newsletter = "true".equals(f.get("newsletter"));
            applyProfile(user, f);
            USERS.add(user);
            if (authenticate) {
                session = newSession(user);
            }
        }
        if (session != null) {
            setCookie(ex, session);
            ok(ex, loginJson(session));
        } else {
            ok(ex, true);
        }
    }

    /** An account for the Facebook user of the token, with the name and e-mail address Facebook shares. */
    private static void registerFacebook(HttpExchange ex, String token, boolean authenticate) throws IOException, JSONException {
        JSONObject me = facebookUser(token);
        if (me == null) {
            fail(ex, errors("access-token", "Facebook sign-in cannot be verified by this server"));
            return;
        }
        Session session = null;
        synchronized (LOCK) {
            String email = me.optString("email");
            if (byFacebookId(me.getString("id")) != null) {
                fail(ex, errors("access-token", "This Facebook user already has an account"));
                return;
            }
            if (!validEmail(email)) {
                fail(ex, errors("e", "Facebook shares no valid e-mail address for this user"));
                return;
            }
            if (byLogin(email) != null) {
                fail(ex, errors("e", "This e-mail address is already registered"));
                return;
            }
            String username = me.optString("name").replaceAll("[\\s@]", "");
            User user = new User();
            user.id = USERS.size() + 1;
            user.email = email;
            user.username = validUsername(username) && byLogin(username) == null ? username : "fb" + me.getString("id");
            user.password = randomHex(16); // signs in with Facebook; no password the user knows
            user.facebookId = me.getString("id");
            USERS.add(user);
            if (authenticate) {
                session = newSession(user);
            }
        }
        if (session != null) {
            setCookie(ex, session);
            ok(ex, loginJson(session));
        } else {
            ok(ex, true);
        }
    }

    /**
     * Asks Facebook's Graph API who the token belongs to: {id, name, email}, or null if it cannot be verified
     * (no Graph API to ask, or it does not know the token).
     */
    private static JSONObject facebookUser(String token) {
        String graph = System.getProperty(FACEBOOK_GRAPH_PROPERTY);
        if (graph == null || blank(token)) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(graph + "/me?fields=id,name,email&access_token="
                    + URLEncoder.encode(token, StandardCharsets.UTF_8)).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject me = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return me.optString("id").isEmpty() ? null : me;
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static void exists(HttpExchange ex, String kind, String value) throws IOException, JSONException {
        if (kind.equals("email")) {
            if (!validEmail(value)) {
                fail(ex, errors("e", "Please enter a valid e-mail address"));
                return;
            }
        } else if (!kind.equals("username")) {
            notFound(ex);
            return;
        }
        synchronized (LOCK) {
            User user = byLogin(value);
            ok(ex, user != null && (kind.equals("email") ? user.email : user.username).equalsIgnoreCase(value));
        }
    }

    private static void resetPassword(HttpExchange ex, Map<String, String> f) throws IOException, JSONException {
        String email = f.get("email");
        synchronized (LOCK) {
            User user = blank(email) ? null : byLogin(email);
            if (user == null || !user.email.equalsIgnoreCase(email)) {
                fail(ex, errors("e", "There is no account with this e-mail address"));
                return;
            }
            // the real service mails a reset link; here the request is counted
            user.passwordResets++;
        }
        ok(ex, true);
    }

    private static void setUserData(HttpExchange ex, User user, Map<String, String> f) throws IOException, JSONException {
        synchronized (LOCK) {
            Map<String, String> errors = new LinkedHashMap<>();
            String newPassword = f.get("password");
            if (newPassword != null) {
                if (!user.password.equals(f.get("old-password"))) {
                    errors.put("op", "The current password is wrong");
                }
                if (newPassword.length() < 6) {
                    errors.put("p", "The password needs at least 6 characters");
                }
            }
            checkProfile(f, errors);
            if (!errors.isEmpty()) {
                fail(ex, errors);
                return;
            }
            if (newPassword != null) {
                user.password = newPassword;
            }
            applyProfile(user, f);
        }
        ok(ex, true);
    }

    private static void followTag(HttpExchange ex, User user, String tag, boolean follow) throws IOException, JSONException {
        int id;
        try {
            id = Integer.parseInt(tag);
        } catch (NumberFormatException e) {
            fail(ex, errors("tag", "Unknown tag " + tag));
            return;
        }
        boolean changed;
        synchronized (LOCK) {
            // following answers true; unfollowing tells whether the tag was followed
            if (follow) {
                user.tags.add(id);
                changed = true;
            } else {
                changed = user.tags.remove(id);
            }
        }
        ok(ex, changed);
    }

    private static void followFeed(HttpExchange ex, User user, Map<String, String> f, boolean follow) throws IOException, JSONException {
        Map<String, String> errors = new LinkedHashMap<>();
        int id = 0;
        try {
            id = Integer.parseInt(String.valueOf(f.get("id")));
        } catch (NumberFormatException e) {
            errors.put("id", "The id is missing or not a number");
        }
        String type = f.get("type");
        if (blank(type) || type.contains("|")) {
            errors.put("type", "The type is missing");
        }
        if (!errors.isEmpty()) {
            fail(ex, errors);
            return;
        }
        boolean changed;
        synchronized (LOCK) {
            if (follow) {
                user.feed.add(id + "|" + type);
                changed = true;
            } else {
                changed = user.feed.remove(id + "|" + type);
            }
        }
        ok(ex, changed);
    }

    private static void validateGoogle(HttpExchange ex, Session session, Map<String, String> f) throws IOException, JSONException {
        Map<String, String> errors = new LinkedHashMap<>();
        String name = f.get("name");
        String key = System.getProperty(PLAY_KEY_PROPERTY);
        JSONObject purchase = null;
        String sku = null;
        try {
            purchase = new JSONObject(String.valueOf(f.get("pd")));
            sku = purchase.optString("productId", null);
        } catch (JSONException e) {
            errors.put("pd", "The purchase data cannot be read");
        }
        if (errors.isEmpty()) {
            JSONObject product = productBySku(sku);
            if (product == null) {
                errors.put("pd", "The product " + sku + " is not sold here");
            } else if (!product.optString("identifier").equals(name)) {
                errors.put("pd", "The purchase data is for " + sku + ", not for " + name);
            } else if (key == null) {
                errors.put("ds", "The purchase signature cannot be verified with Google Play");
            } else if (!signedBy(key, f.get("pd"), f.get("ds"))) {
                errors.put("ds", "The purchase signature is not valid");
            } else if (purchase.optInt("purchaseState", -1) != 0) {
                errors.put("pd", "The purchase is not paid");
            } else if (!sha256(session.user.id + ":" + session.token).equals(purchase.optString("developerPayload"))) {
                errors.put("pd", "The purchase was not made for this account");
            } else {
                JSONObject membership = new JSONObject(product.toString());
                membership.put("payment", new JSONObject().put("type", "google"));
                synchronized (LOCK) {
                    session.user.memberships.put(familyOf(name), membership);
                }
                ok(ex, new JSONObject().put("productId", sku));
                return;
            }
        }
        fail(ex, errors);
    }

    /** Whether the base64 signature ds is the SHA1withRSA signature of data by the holder of the public key. */
    private static boolean signedBy(String publicKey, String data, String ds) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(ds));
        } catch (Exception e) {
            return false;
        }
    }

    private static void validateAmazon(HttpExchange ex, Map<String, String> f) throws IOException, JSONException {
        Map<String, String> errors = new LinkedHashMap<>();
        if (blank(f.get("uid"))) {
            errors.put("uid", "The Amazon user id is missing");
        }
        if (blank(f.get("rid"))) {
            errors.put("rid", "The receipt id is missing");
        } else if (errors.isEmpty()) {
            errors.put("rid", "The receipt cannot be verified with the Amazon Appstore");
        }
        fail(ex, errors);
    }

    /**
     * Opens a premium session when the user holds a membership (from a validated purchase) for one of the product
     * families in the body, or for any with an empty body. With a Prirono client's authId it adds that client's
     * authorization: info names the user and the families, auth is the SHA-256 hex of "authId:info".
     */
    private static void premiumSession(HttpExchange ex, User user, String authId) throws IOException, JSONException {
        JSONArray wanted;
        try {
            wanted = new JSONArray(StandInBackend.body(ex));
        } catch (JSONException e) {
            fail(ex, errors("events", "The body must be a JSON array of product families"));
            return;
        }
        Set<String> asked = new LinkedHashSet<>();
        for (int i = 0; i < wanted.length(); i++) {
            asked.add(wanted.optString(i));
        }
        List<String> held = new ArrayList<>();
        synchronized (LOCK) {
            for (String family : user.memberships.keySet()) {
                if (asked.isEmpty() || asked.contains(family)) {
                    held.add(family);
                }
            }
        }
        JSONObject data = new JSONObject().put("session", !held.isEmpty()).put("user", user.id);
        if (held.isEmpty()) {
            send(ex, 200, "success", "No active membership for " + (wanted.length() == 0 ? "any product" : wanted.join(", ")), 200, data);
            return;
        }
        if (authId != null) {
            String info = user.id + ":" + String.join(",", held);
            data.put("prirono", new JSONObject().put("auth", prironoAuth(authId, info)).put("info", info));
        }
        ok(ex, data);
    }

    // ---- v2 ----

    private static void v2(HttpExchange ex, String[] p) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        String path = String.join("/", p);
        if (path.equals("session") && "POST".equals(method)) {
            Map<String, String> f = form(ex);
            Session session;
            synchronized (LOCK) {
                User user = blank(f.get("e")) ? null : byLogin(f.get("e"));
                if (user == null || !user.password.equals(f.get("p"))) {
                    v2Error(ex, 401, "E-mail address or password is wrong");
                    return;
                }
                session = newSession(user);
            }
            setCookie(ex, session);
            JSONObject result = new JSONObject().put("token", session.token).put("user", v2User(session.user));
            v2Result(ex, result);
        } else if (path.equals("session/delete") && "POST".equals(method)) {
            Session session = cookieSession(ex);
            if (session == null) {
                v2Error(ex, 401, "Not logged in");
                return;
            }
            synchronized (LOCK) {
                BY_TOKEN.remove(session.token);
                BY_COOKIE.remove(session.cookie);
            }
            expireCookie(ex);
            v2Result(ex, true);
        } else if (path.equals("user") && "GET".equals(method)) {
            Session session = cookieSession(ex);
            if (session == null) {
                v2Error(ex, 401, "Not logged in");
                return;
            }
            v2Result(ex, v2User(session.user));
        } else if (p.length == 2 && p[0].equals("user") && "POST".equals(method)) {
            v2Register(ex, p[1], form(ex));
        } else {
            v2Error(ex, 404, "Not found");
        }
    }

    private static void v2Register(HttpExchange ex, String pathUsername, Map<String, String> f) throws IOException, JSONException {
        synchronized (LOCK) {
            List<String> errors = new ArrayList<>();
            String email = f.get("e");
            if (blank(email) || !validEmail(email)) {
                errors.add("Please enter a valid e-mail address");
            } else if (byLogin(email) != null) {
                errors.add("This e-mail address is already registered");
            }
            String password = f.get("p");
            if (password == null || password.length() < 6) {
                errors.add("The password needs at least 6 characters");
            }
            String username = f.get("un");
            if (blank(username) || !validUsername(username) || !username.equals(pathUsername)) {
                errors.add("The user name needs 3 to 32 characters without spaces or @");
            } else if (byLogin(username) != null) {
                errors.add("This user name is taken");
            }
            Map<String, String> profile = new LinkedHashMap<>();
            copy(f, "se", profile, "gender");
            copy(f, "bi", profile, "birthday");
            copy(f, "la", profile, "language");
            copy(f, "co", profile, "country");
            copy(f, "gn", profile, "givenname");
            copy(f, "sn", profile, "surname");
            if (!"true".equals(f.get("ta"))) {
                errors.add("Please accept the terms of use");
            }
            Map<String, String> profileErrors = new LinkedHashMap<>();
            checkProfile(profile, profileErrors);
            errors.addAll(profileErrors.values());
            if (!errors.isEmpty()) {
                v2Errors(ex, 400, errors);
                return;
            }
            User user = new User();
            user.id = USERS.size() + 1;
            user.email = email;
            user.username = username;
            user.password = password;
            applyProfile(user, profile);
            USERS.add(user);
        }
        v2Result(ex, true);
    }

    private static JSONObject v2User(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("username", u.username).put("email", u.email)
                .put("birthday", u.birthday).put("country", u.country).put("sex", u.gender).put("language", u.language)
                .put("givenname", u.givenname).put("surname", u.surname).put("premium", false);
    }

    private static void v2Result(HttpExchange ex, Object result) throws IOException, JSONException {
        StandInBackend.send(ex, 200, "application/json", new JSONObject().put("code", 200).put("result", result).toString());
    }

    private static void v2Error(HttpExchange ex, int code, String message) throws IOException, JSONException {
        List<String> errors = new ArrayList<>();
        errors.add(message);
        v2Errors(ex, code, errors);
    }

    /** v2 errors come with HTTP 200: the v2 client reads them from the body only. */
    private static void v2Errors(HttpExchange ex, int code, List<String> errors) throws IOException, JSONException {
        StandInBackend.send(ex, 200, "application/json",
                new JSONObject().put("code", code).put("error", new JSONArray(errors)).toString());
    }

    // ---- users and sessions ----

    /** The user whose account is linked to this Facebook user; call with LOCK held. */
    private static User byFacebookId(String facebookId) {
        for (User user : USERS) {
            if (facebookId.equals(user.facebookId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose e-mail address or user name this is (case-insensitive); call with LOCK held. */
    private static User byLogin(String login) {
        for (User user : USERS) {
            if (user.email.equalsIgnoreCase(login) || user.username.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    private static Session newSession(User user) {
        Session session = new Session();
        session.user = user;
        session.token = randomHex(24);
        session.cookie = randomHex(16);
        BY_TOKEN.put(session.token, session);
        BY_COOKIE.put(session.cookie, session);
        return session;
    }

    /** The session of the "Bearer" token in the authorization header, or null. */
    private static Session session(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst(AUTH_HEADER);
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        synchronized (LOCK) {
            return BY_TOKEN.get(auth.substring("Bearer ".length()));
        }
    }

    private static Session cookieSession(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    synchronized (LOCK) {
                        Session session = BY_COOKIE.get(kv[1].replace("\"", ""));
                        if (session != null) {
                            return session;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static void setCookie(HttpExchange ex, Session session) {
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.cookie + "; Path=" + COOKIE_PATH);
    }

    private static void expireCookie(HttpExchange ex) {
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=deleted; Path=" + COOKIE_PATH + "; Max-Age=0");
    }

    private static JSONObject loginJson(Session session) throws JSONException {
        User u = session.user;
        return new JSONObject().put("token", session.token).put("user",
                new JSONObject().put("id", u.id).put("email", u.email).put("username", u.username).put("language", u.language));
    }

    private static JSONObject userJson(User u) throws JSONException {
        synchronized (LOCK) {
            return new JSONObject().put("id", u.id).put("email", u.email).put("username", u.username).put("gender", u.gender)
                    .put("birthday", u.birthday).put("country", u.country).put("language", u.language)
                    .put("givenname", u.givenname).put("surname", u.surname);
        }
    }

    /** Checks the optional profile fields (v3 names); errors under the short keys. */
    private static void checkProfile(Map<String, String> f, Map<String, String> errors) {
        String gender = f.get("gender");
        if (gender != null && !gender.isEmpty() && !gender.equals("m") && !gender.equals("f")) {
            errors.put("se", "Please choose female or male");
        }
        String birthday = f.get("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    errors.put("bi", "The birthday lies in the future");
                }
            } catch (DateTimeParseException e) {
                errors.put("bi", "The birthday must be given as YYYY-MM-DD");
            }
        }
        String language = f.get("language");
        if (language != null && !language.isEmpty() && !language.matches("[a-z]{2}")) {
            errors.put("la", "Unknown language " + language);
        }
        String country = f.get("country");
        if (country != null && !country.isEmpty() && !country.matches("[A-Za-z]{2,3}")) {
            errors.put("co", "Unknown country " + country);
        }
    }

    /** Sets the profile fields that were sent (v3 names); call with LOCK held. */
    private static void applyProfile(User user, Map<String, String> f) {
        user.gender = f.getOrDefault("gender", user.gender);
        user.birthday = f.getOrDefault("birthday", user.birthday);
        user.language = f.getOrDefault("language", user.language);
        user.country = f.getOrDefault("country", user.country);
        user.givenname = f.getOrDefault("givenname", user.givenname);
        user.surname = f.getOrDefault("surname", user.surname);
    }

    private static void copy(Map<String, String> from, String key, Map<String, String> to, String as) {
        if (from.containsKey(key)) {
            to.put(as, from.get(key));
        }
    }

    // ---- catalogue ----

    private static JSONObject catalogue() throws IOException, JSONException {
        return new JSONObject(StandInBackend.data("club-products.json"));
    }

    /** The purchaseable products: every family of the catalogue, or only the named one. */
    private static JSONObject products(String family) throws IOException, JSONException {
        JSONObject all = catalogue();
        if (family == null) {
            return all;
        }
        JSONObject one = new JSONObject();
        if (all.has(family)) {
            one.put(family, all.getJSONArray(family));
        }
        return one;
    }

    /** The memberships one can hold: the catalogue's products with their prices, without the store data. */
    private static JSONObject memberships(String family) throws IOException, JSONException {
        JSONObject all = catalogue();
        JSONObject result = new JSONObject();
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            if (family != null && !family.equals(name)) {
                continue;
            }
            JSONArray products = all.getJSONArray(name);
            JSONArray list = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = new JSONObject(products.getJSONObject(i).toString());
                product.remove("payment");
                list.put(product);
            }
            result.put(name, list);
        }
        return result;
    }

    /** The purchaseable products (all=0 leaves out the families the user holds); a guest gets the catalogue. */
    private static void products(HttpExchange ex, String[] p, User user) throws IOException, JSONException {
        JSONObject products = products(p.length == 4 ? p[3] : null);
        if (p.length == 4 && products.length() == 0) {
            notFound(ex);
            return;
        }
        if (user != null && "0".equals(StandInBackend.query(ex).get("all"))) {
            synchronized (LOCK) {
                for (String family : user.memberships.keySet()) {
                    products.remove(family);
                }
            }
        }
        ok(ex, products);
    }

    /** The product family of the product with this identifier. */
    private static String familyOf(String identifier) throws IOException, JSONException {
        JSONObject all = catalogue();
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray products = all.getJSONArray(name);
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).optString("identifier").equals(identifier)) {
                    return name;
                }
            }
        }
        return identifier;
    }

    private static JSONObject productBySku(String sku) throws IOException, JSONException {
        JSONObject all = catalogue();
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            JSONArray products = all.getJSONArray(names.next());
            for (int i = 0; i < products.length(); i++) {
                JSONObject payment = products.getJSONObject(i).optJSONObject("payment");
                if (payment != null && payment.optString("sku").equals(sku)) {
                    return products.getJSONObject(i);
                }
            }
        }
        return null;
    }

    // ---- answers ----

    private static void ok(HttpExchange ex, Object data) throws IOException, JSONException {
        send(ex, 200, "success", "", 200, data);
    }

    private static void fail(HttpExchange ex, Map<String, String> errors) throws IOException, JSONException {
        send(ex, 400, "fail", "Please check your input", 400, new JSONObject(errors));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException, JSONException {
        send(ex, status, "error", message, status, JSONObject.NULL);
    }

    private static void notFound(HttpExchange ex) throws IOException, JSONException {
        error(ex, 404, "Not found: " + ex.getRequestURI().getPath());
    }

    private static void send(HttpExchange ex, int http, String status, String message, int code, Object data)
            throws IOException, JSONException {
        JSONObject envelope = new JSONObject().put("status", status).put("message", message).put("code", code).put("data", data);
        StandInBackend.send(ex, http, "application/json; charset=utf-8", envelope.toString());
    }

    private static Map<String, String> errors(String key, String message) {
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put(key, message);
        return errors;
    }

    // ---- small helpers ----

    /** The decoded path segments after the API base. */
    private static String[] rest(HttpExchange ex, String base) {
        String raw = ex.getRequestURI().getRawPath().substring(base.length());
        List<String> parts = new ArrayList<>();
        for (String part : raw.split("/")) {
            if (!part.isEmpty()) {
                parts.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
            }
        }
        return parts.toArray(new String[0]);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return StandInBackend.params(StandInBackend.body(ex));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean validEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean validUsername(String s) {
        return s.matches("[^@\\s]{3,32}");
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    /** A Prirono client's authorization of the info: the SHA-256 hex of "authId:info", which the stand-in client checks. */
    public static String prironoAuth(String authId, String info) {
        return sha256(authId + ":" + info);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
