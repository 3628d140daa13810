/*
 * Turns a raw Retrofit Response into IL1ClubApiCallback calls. Both success and failure route any
 * response that has a status to handleResponses, which dispatches by HTTP status: 200 and 400
 * bodies are parsed as a JSON envelope and handled by its status field, 401 clears the stored
 * token, and 302 reports the Location header. Subclasses supply convertDataToDataObject to shape
 * the envelope's data. When built with callbackAffectsAuthToken and a non-null context, a
 * successful L1ClubTokenData result is stored in L1ClubAuthSettings, where
 * L1ClubRequestInterceptor reads it for later requests.
 */
package at.cyvovio.laola1clublibrary.callbacks.v3;

import android.content.Context;

import at.cyvovio.laola1clublibrary.R;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.L1ClubV3Object;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubAbsFailData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubTokenData;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class L1ClubV3ResponseTranslator<RawDataType, CallbackDataType> implements Callback<Response> {
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_ERROR = "error";
    
    private IL1ClubApiCallback<CallbackDataType> callbackListener;

    /**
     * Stays false under the two-argument constructor, so only the three-argument form can store a
     * token.
     */
    private boolean callbackAffectsAuthToken;

    private Context context;
    
    public L1ClubV3ResponseTranslator(Context context, IL1ClubApiCallback<CallbackDataType> callback) {
        this.callbackListener = callback;
        this.context = context;
    }

    public L1ClubV3ResponseTranslator(Context context, IL1ClubApiCallback<CallbackDataType> callback, boolean callbackAffectsAuthToken) {
        this(context, callback);
        
        this.callbackAffectsAuthToken = callbackAffectsAuthToken;
    }
    
    @Override
    public void success(final Response response, final Response response2) {
        this.handleResponses(response);
    }

    
    private void handleResponses(final Response response) {
        // 400 goes through the same body parsing as 200, so its error texts come from the JSON
        // envelope rather than the HTTP reason phrase.
        switch (response.getStatus()) {
            case 200:
                handleOkResponse(response, this.callbackListener);
                break;
            case 400:
                handleOkResponse(response, this.callbackListener);
                break;
            case 401: // Unauthorized
                handleUnauthorizedResponse(response, this.callbackListener);
                break;
            case 403: // Forbidden
                handleUnhandledResponse(response, this.callbackListener);
                break;
            case 404: // Not Found
                handleUnhandledResponse(response, this.callbackListener);
                break;
            case 302: // Redirect to waitingroom
                handleWaitingroomResponse(response, this.callbackListener);
                break;
            case 500: // Internal Server Error
                handleUnhandledResponse(response, this.callbackListener);
                break;
            case 503: // Service Unavailable
                handleUnhandledResponse(response, this.callbackListener);
                break;
            default:
                handleUnhandledResponse(response, this.callbackListener);
                break;
        }
    }

    private void handleOkResponse(Response response, IL1ClubApiCallback<CallbackDataType> callbackListener) {
        try {
            JSONObject body = getJSONfromResponse(response);

            L1ClubV3Object abc = new L1ClubV3Object(body);

            String status = abc.getStatus();

            if (status.equals(STATUS_SUCCESS)) {
                // The envelope's data is cast to RawDataType and reshaped by the subclass before
                // any listener sees it.
                CallbackDataType casteddata = (CallbackDataType) convertDataToDataObject((RawDataType) abc.getData());
                
                // The token is stored before onSuccess runs, so a request the listener starts from
                // onSuccess already carries it.
                if (callbackAffectsAuthToken && context != null) {
                    if (casteddata instanceof L1ClubTokenData) {
                        // Token of type L1ClubTokenData found! Let's set it!
                        setAuthToken(((L1ClubTokenData) casteddata).getL1ClubAuthToken());
                    }
                }

                callbackListener.onSuccess(casteddata);
            } else if (status.equals(STATUS_FAIL) || status.equals(STATUS_ERROR)) {
                String[] errors = null;

                // Fail data is read either as an L1ClubAbsFailData or as a plain JSONObject; any
                // other type leaves errors null, and onError then receives null.
                if (status.equals(STATUS_FAIL)) {
                    Object o = abc.getData();
                    
                    if (o instanceof L1ClubAbsFailData) { // It's a fail object
                        errors = ((L1ClubAbsFailData)o).getErrors();
                    } else if (o instanceof JSONObject) {
                        errors = getErrosFromJSON((JSONObject)o);
                    }
                } else if (status.equals(STATUS_ERROR)) {
                    // An empty or missing message also leaves errors null.
                    String msg = abc.getMessage();
                    if (msg!=null && msg.length() > 0) {
                        errors = new String[] {msg};
                    }
                }

                // The code comes from the envelope, not from the HTTP status.
                callbackListener.onError(errors, abc.getCode());
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is reported with the HTTP reason phrase and status
            // instead.
            e.printStackTrace();
            callbackListener.onError(new String[]{response.getReason()}, response.getStatus());
        }
    }
    
    /**
     * Collects each key's string value in the key iterator's order, e.g.
     * {"email":"taken","password":"short"} gives ["taken","short"]; a value getString rejects is
     * logged and skipped, so the array can be shorter than the key count.
     */
    private String[] getErrosFromJSON(JSONObject o) {
        List<String> err = new ArrayList<String>();
        
        Iterator<String> ii = o.keys();
        
        while(ii.hasNext()) {
            try {
                String key = ii.next();
                err.add(o.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
        String[] returnme = new String[err.size()];
        for (int i=0; i<err.size(); i++)
            returnme[i] = err.get(i);
        
        return returnme;
    }

    private void handleUnauthorizedResponse(Response response, IL1ClubApiCallback<CallbackDataType> callbackListener) {
        // Clearing the token first makes L1ClubRequestInterceptor omit X-CYVOVIO-Authorization on
        // later requests, since it skips a null token.
        deleteAuthToken();
        callbackListener.onError(new String[]{response.getReason()}, response.getStatus());
    }
    
    private void handleWaitingroomResponse(Response response, IL1ClubApiCallback<CallbackDataType> callbackListener) {
        // Each Location header triggers one callback; with none, the listener hears nothing.
        for (Header header : response.getHeaders()) {
            if (header.getName().equals("Location")) {
                callbackListener.onRedirectToWaitingroom(header.getValue());
            }
        }
    }
    
    private void handleUnhandledResponse(Response response, IL1ClubApiCallback<CallbackDataType> callbackListener) {
        callbackListener.onError(new String[]{response.getReason()}, response.getStatus());
    }
    
    /**
     * Joins the body's lines without newlines; on a read error it keeps what was read so far, and
     * if that is not valid JSON the constructor throws JSONException, which handleOkResponse
     * reports with the reason phrase.
     */
    private JSONObject getJSONfromResponse(final Response response) throws JSONException {
        BufferedReader reader;
        final StringBuilder body = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new JSONObject(body.toString());
    }

    private void setAuthToken(String authToken) {
        // Stores the token with its scheme, e.g. "abc" becomes "Bearer abc", which the interceptor
        // sends as is.
        L1ClubAuthSettings.setLaola1AuthToken("Bearer " + authToken);
    }

    private void deleteAuthToken() {
        L1ClubAuthSettings.setLaola1AuthToken(null);
    }

    @Override
    public void failure(final RetrofitError error) {
        // Errors that carry an HTTP response, such as non-2xx replies, take the same status
        // dispatch as success; errors without one report the unknown_error string with code -1.
        final Response response = error.getResponse();
        if (response != null) {
            this.handleResponses(response);
        } else {
            if (callbackListener != null) {
                callbackListener.onError(new String[]{context.getString(R.string.unknown_error)}, -1);
            }
        }
    }

    /**
     * Called only for a success envelope, with its data object; its return value is what onSuccess
     * receives.
     */
    public abstract CallbackDataType convertDataToDataObject(RawDataType data);
}
