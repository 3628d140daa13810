/*
 * Wraps the V3 API client taken from an L1ClubApiClient in typed, callback-based calls for
 * registration and login, account data, premium sessions and store purchases, memberships, and
 * followed tags and feeds. Each public method forwards its arguments to the matching method of
 * client.getLaola1ClubV3ApiClient() and passes an anonymous L1ClubV3ResponseTranslator built from
 * the shared context and the caller's callback. The translator's convertDataToDataObject turns the
 * raw response (Boolean, JSONObject, JSONArray, String or Object) into the type the callback
 * expects, by passing it through, wrapping it in a data class or building a list. No method
 * returns a value; results arrive only through the callback.
 */
package at.cyvovio.laola1clublibrary.api.functions;

import android.content.Context;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.callbacks.v3.L1ClubV3ResponseTranslator;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubActiveMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubAmazonPaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubGooglePaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMyFeedData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPurchaseableProductsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubUserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubV3Functions {

    /**
     * Source of the V3 API client, which every method asks for again through
     * getLaola1ClubV3ApiClient instead of keeping its own reference.
     */
    private L1ClubApiClient client;
    /**
     * Read once from the client in the constructor and handed to every translator this class
     * creates.
     */
    private Context context;

    /**
     * The client must be non-null, since getContext is called on it right away; the context it
     * returns at this moment is the one used for all later requests.
     */
    public L1ClubV3Functions(L1ClubApiClient client) {
        this.client = client;
        this.context = client.getContext();
    }

    /**
     * Registers without a login and hands the Boolean result to the callback unchanged; the
     * leading 0 is what separates this from registerWithLogin, which sends 1 to the same method.
     * The underlying call takes street, zip, city and country before firstName and lastName, so
     * the arguments are reordered here and must stay in step if either signature changes.
     */
    public void register(String email, String password, String userName, String firstName, String lastName, String street, String zip, String city, String country, boolean newsletter, boolean agb, boolean dataTransfer, int origin, final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().register(0, email, password, userName, street, zip, city, country, firstName, lastName, newsletter, agb, dataTransfer, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Sends 1 as the first argument and expects a JSONObject, wrapped into L1ClubLoginData. Like
     * the login methods and logout, it builds its translator with an extra true argument, which
     * plain register leaves out.
     */
    public void registerWithLogin(String email, String password, String userName, String firstName, String lastName, String street, String zip, String city, String country, boolean newsletter, boolean agb, boolean dataTransfer, final IL1ClubApiCallback<L1ClubLoginData> callback) {
        client.getLaola1ClubV3ApiClient().register(1, email, password, userName, street, zip, city, country, firstName, lastName, newsletter, agb, dataTransfer, new L1ClubV3ResponseTranslator<JSONObject, L1ClubLoginData>(context, callback, true) {
            @Override
            public L1ClubLoginData convertDataToDataObject(JSONObject data) {
                return new L1ClubLoginData(data);
            }
        });
    }

    /**
     * Same translator setup as registerWithLogin, but only the Facebook id and token are sent.
     */
    public void registerWithFacebook(String fbId, String fbToken, final IL1ClubApiCallback<L1ClubLoginData> callback) {
        client.getLaola1ClubV3ApiClient().registerWithFacebook(fbId, fbToken, new L1ClubV3ResponseTranslator<JSONObject, L1ClubLoginData>(context, callback, true) {
            @Override
            public L1ClubLoginData convertDataToDataObject(JSONObject data) {
                return new L1ClubLoginData(data);
            }
        });
    }

    /**
     * The JSONObject response becomes L1ClubLoginData, the same result type as both
     * registration-with-login paths, so callers can handle them alike.
     */
    public void login(String username, String password, final IL1ClubApiCallback<L1ClubLoginData> callback) {
        client.getLaola1ClubV3ApiClient().login(username, password, new L1ClubV3ResponseTranslator<JSONObject, L1ClubLoginData>(context, callback, true) {
            @Override
            public L1ClubLoginData convertDataToDataObject(JSONObject data) {
                return new L1ClubLoginData(data);
            }
        });
    }

    /**
     * Mirrors login with Facebook credentials, including the extra true argument to the
     * translator.
     */
    public void loginWithFacebook(String fbId, String fbToken, final IL1ClubApiCallback<L1ClubLoginData> callback) {
        client.getLaola1ClubV3ApiClient().loginWithFacebook(fbId, fbToken, new L1ClubV3ResponseTranslator<JSONObject, L1ClubLoginData>(context, callback, true) {
            @Override
            public L1ClubLoginData convertDataToDataObject(JSONObject data) {
                return new L1ClubLoginData(data);
            }
        });
    }

    /**
     * The Boolean from the translator is delivered unchanged; only the email is sent.
     */
    public void existEmail(String email, int requestType, final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().existEmail(email, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Works like existEmail but checks the username.
     */
    public void existUsername(String username, int requestType, final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().existUsername(username, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * No arguments are sent; the Boolean answer is passed through to the callback.
     */
    public void isUserLoggedIn(final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().isUserLoggedIn(new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Uses the three-argument translator form with true, matching the login and
     * register-with-login paths rather than the other Boolean calls.
     */
    public void logout(final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().logout("", new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback, true) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * The JSONObject response is wrapped into L1ClubUserData before reaching the callback.
     */
    public void getUserData(final IL1ClubApiCallback<L1ClubUserData> callback) {
        client.getLaola1ClubV3ApiClient().getUserData(new L1ClubV3ResponseTranslator<JSONObject, L1ClubUserData>(context, callback) {
            @Override
            public L1ClubUserData convertDataToDataObject(JSONObject data) {
                return new L1ClubUserData(data);
            }
        });
    }

    /**
     * Forwards all eight address and contact fields in the same order they are received; the
     * result is a plain Boolean.
     */
    public void setUserData(String firstName, String lastName, String street, String zip, String city, String country, String phone, String fax, int requestType, final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().setUserData(firstName, lastName, street, zip, city, country, phone, fax, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Sends only the email; the Boolean result is passed through.
     */
    public void resetPassword(String email, int requestType, final IL1ClubApiCallback<Boolean> callback) {
        client.getLaola1ClubV3ApiClient().resetPassword(email, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback) {
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * The product ids are forwarded as the given array and the JSONObject response is wrapped into
     * L1ClubPremiumSessionData.
     */
    public void createPremiumSession(String[] productIds, final IL1ClubApiCallback<L1ClubPremiumSessionData> callback) {
        client.getLaola1ClubV3ApiClient().createPremiumSession(productIds, new L1ClubV3ResponseTranslator<JSONObject, L1ClubPremiumSessionData>(context, callback) {
            @Override
            public L1ClubPremiumSessionData convertDataToDataObject(JSONObject data) {
                return new L1ClubPremiumSessionData(data);
            }
        });
    }

    /**
     * Adds a display name to the request and wraps the reply in the separate
     * L1ClubPremiumSessionPrironoData type.
     */
    public void createPrironoPremiumSession(String[] productIds, String displayName, final IL1ClubApiCallback<L1ClubPremiumSessionPrironoData> callback) {
        client.getLaola1ClubV3ApiClient().createPrironoPremiumSession(productIds, displayName, new L1ClubV3ResponseTranslator<JSONObject, L1ClubPremiumSessionPrironoData>(context, callback) {
            @Override
            public L1ClubPremiumSessionPrironoData convertDataToDataObject(JSONObject data) {
                return new L1ClubPremiumSessionPrironoData(data);
            }
        });
    }

    /**
     * The Boolean result is passed through unchanged.
     */
    public void deletePremiumSession(final IL1ClubApiCallback<Boolean> callback){
        client.getLaola1ClubV3ApiClient().deletePremiumSession("", new L1ClubV3ResponseTranslator<Boolean,Boolean>(context, callback){
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    public void getMemberships(final IL1ClubApiCallback<L1ClubMembershipsData> callback){
        client.getLaola1ClubV3ApiClient().getMemberships(new L1ClubV3ResponseTranslator<Object, L1ClubMembershipsData>(context,callback){
            @Override
            public L1ClubMembershipsData convertDataToDataObject(Object data) {
                // Any response that is not a JSONObject, such as null or a JSONArray, is replaced
                // by an empty JSONObject, so this path never hands the data class null or another
                // type.
                JSONObject response = data instanceof JSONObject ? (JSONObject)data : new JSONObject();
                // Null goes in as the first constructor argument, while the sport-based active
                // memberships call fills that position with its sport.
                return new L1ClubMembershipsData(null,response);
            }
        });
    }

    /**
     * The response is normalised to a JSONObject the same way as in getMemberships before being
     * wrapped.
     */
    public void getActiveMemberships(final IL1ClubApiCallback<L1ClubActiveMembershipsData> callback){
        client.getLaola1ClubV3ApiClient().getActiveMemberships(new L1ClubV3ResponseTranslator<Object, L1ClubActiveMembershipsData>(context,callback){
            @Override
            public L1ClubActiveMembershipsData convertDataToDataObject(Object data) {
                JSONObject response = data instanceof JSONObject ? (JSONObject)data : new JSONObject();
                return new L1ClubActiveMembershipsData(response);
            }
        });
    }


    /**
     * sport is final so the anonymous translator can pass it to L1ClubActiveMembershipsData along
     * with the response; the same value is also sent with the request.
     */
    public void getActiveMemberships(final String sport, final IL1ClubApiCallback<L1ClubActiveMembershipsData> callback){
        client.getLaola1ClubV3ApiClient().getActiveMemberships(sport,new L1ClubV3ResponseTranslator<Object, L1ClubActiveMembershipsData>(context,callback){
            @Override
            public L1ClubActiveMembershipsData convertDataToDataObject(Object data) {
                JSONObject response = data instanceof JSONObject ? (JSONObject)data : new JSONObject();
                return new L1ClubActiveMembershipsData(sport,response);
            }
        });
    }

    public void getPurchaseableProducts(boolean withPrirono, final IL1ClubApiCallback<L1ClubPurchaseableProductsData> callback){
        // The flag becomes an int: true sends 1 and false sends 0, while the second value is 0 on
        // every call. A non-object response is again replaced by an empty JSONObject.
        client.getLaola1ClubV3ApiClient().getPurchaseableProducts((withPrirono ? 1 : 0), 0, new L1ClubV3ResponseTranslator<Object,L1ClubPurchaseableProductsData>(context,callback){
            @Override
            public L1ClubPurchaseableProductsData convertDataToDataObject(Object data) {
                JSONObject response = data instanceof JSONObject ? (JSONObject)data : new JSONObject();
                return new L1ClubPurchaseableProductsData(response);
            }
        });
    }

    public void getPayload(final IL1ClubApiCallback<String> callback){
        client.getLaola1ClubV3ApiClient().getPayload(new L1ClubV3ResponseTranslator<Object,String>(context,callback){
            @Override
            public String convertDataToDataObject(Object data) {
                // Only a String response is delivered as is; any other type, including null,
                // reaches the callback as null.
                return data instanceof String ? (String)data : null;
            }
        });
    }

    /**
     * Forwards the Google purchase details and wraps the JSONObject reply in
     * L1ClubGooglePaymentValidationData.
     */
    public void subscribePremiumViaGoogle(String packageName, String productId, String purchaseToken, final IL1ClubApiCallback<L1ClubGooglePaymentValidationData> callback){
        client.getLaola1ClubV3ApiClient().subscripePremiumViaGoogle(packageName, productId, purchaseToken, new L1ClubV3ResponseTranslator<JSONObject,L1ClubGooglePaymentValidationData>(context,callback){
            @Override
            public L1ClubGooglePaymentValidationData convertDataToDataObject(JSONObject data) {
                return new L1ClubGooglePaymentValidationData(data);
            }
        });
    }

    /**
     * Forwards the Amazon receipt details and wraps the JSONObject reply in
     * L1ClubAmazonPaymentValidationData.
     */
    public void subscribePremiumViaAmazon(String sku, String receiptId, String userId, final IL1ClubApiCallback<L1ClubAmazonPaymentValidationData> callback){
        client.getLaola1ClubV3ApiClient().subscripePremiumViaAmazon(sku, receiptId, userId, new L1ClubV3ResponseTranslator<JSONObject,L1ClubAmazonPaymentValidationData>(context,callback){
            @Override
            public L1ClubAmazonPaymentValidationData convertDataToDataObject(JSONObject data) {
                return new L1ClubAmazonPaymentValidationData(data);
            }
        });
    }

    public void getFollowedTags(final IL1ClubApiCallback<ArrayList<Integer>> callback){
        client.getLaola1ClubV3ApiClient().getFollowedTags(new L1ClubV3ResponseTranslator<JSONArray,ArrayList<Integer>>(context,callback){
            @Override
            public ArrayList<Integer> convertDataToDataObject(JSONArray data) {
                // Builds the list in array order; an empty array yields an empty list rather than
                // null.
                ArrayList<Integer> followedTags = new ArrayList<>();
                for(int index = 0; index < data.length(); index++){
                    try {
                        followedTags.add(data.getInt(index));
                    } catch (JSONException e) {
                        // An element that cannot be read as an int is skipped after its stack
                        // trace is printed, so the loop goes on; for example [3, "abc", 7] gives
                        // [3, 7].
                        e.printStackTrace();
                    }
                }
                return followedTags;
            }
        });
    }

    /**
     * Takes the callback first and the tag id second, the reverse of most methods here, so calls
     * must be written in this order.
     */
    public void followTag(final IL1ClubApiCallback<Boolean> callback, String tagId){
        client.getLaola1ClubV3ApiClient().followTag(tagId, "", new L1ClubV3ResponseTranslator<Boolean,Boolean>(context,callback){
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Same argument order as followTag, with the callback first.
     */
    public void unfollowTag(final IL1ClubApiCallback<Boolean> callback, String tagId){
        client.getLaola1ClubV3ApiClient().unfollowTag(tagId, "", new L1ClubV3ResponseTranslator<Boolean,Boolean>(context,callback){
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Sends the sport id and the notification event id string as given; the Boolean result is
     * passed through.
     */
    public void followMyFeed(int sportId, String notificationEventIds, final IL1ClubApiCallback<Boolean> callback){
        client.getLaola1ClubV3ApiClient().followMyFeed(sportId, notificationEventIds, new L1ClubV3ResponseTranslator<Boolean, Boolean>(context, callback){
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    /**
     * Mirrors followMyFeed with the same two values and a Boolean result.
     */
    public void unfollowMyFeed(int sportId, String notificationEventIds, final IL1ClubApiCallback<Boolean> callback){
        client.getLaola1ClubV3ApiClient().unfollowMyFeed(sportId, notificationEventIds, new L1ClubV3ResponseTranslator<Boolean,Boolean>(context,callback){
            @Override
            public Boolean convertDataToDataObject(Boolean data) {
                return data;
            }
        });
    }

    public void getMyFeedData(final IL1ClubApiCallback<ArrayList<L1ClubMyFeedData>> callback){
        client.getLaola1ClubV3ApiClient().getMyFeedData(new L1ClubV3ResponseTranslator<JSONArray,ArrayList<L1ClubMyFeedData>>(context,callback){
            @Override
            public ArrayList<L1ClubMyFeedData> convertDataToDataObject(JSONArray data) {
                // One L1ClubMyFeedData is built per array element, keeping the server's order.
                ArrayList<L1ClubMyFeedData> sportFeedData = new ArrayList<>();
                for(int index = 0; index < data.length(); index++){
                    try {
                        JSONObject sport = data.getJSONObject(index);
                        sportFeedData.add(new L1ClubMyFeedData(sport));
                    } catch (JSONException e) {
                        // An element that is not a JSON object is skipped after printing its stack
                        // trace, so [obj, 5, obj] yields a list of two entries.
                        e.printStackTrace();
                    }
                }
                return sportFeedData;
            }
        });
    }

}
