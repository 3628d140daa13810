/*
 * Retrofit callback for one search request. On success it reads the body into a string, builds a
 * result handler over that string and runs the XML parser with itself as listener. When the parser
 * reports that it has finished, the handler's result list goes to the caller's callback; a failed
 * request reports an empty list.
 */
package at.cyvovio.laola1tv.config.search.client;

import android.content.Context;

import at.cyvovio.laola1tv.config.search.handler.L1TVSearchResultHandler;
import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;
import at.cyvovio.laola1tv.config.search.parser.ILaolaXMLParseListener;
import at.cyvovio.laola1tv.config.search.parser.LaolaXMLParser;
import at.cyvovio.laola1tv.config.search.parser.LaolaXMLParserEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class L1TVSearchApiRequestCallback implements Callback<Response>, ILaolaXMLParseListener {

    private Context context;

    private L1TVSearchResultHandler searchResultHandler;

    private IL1TVSearchApiCallback callback;

    public L1TVSearchApiRequestCallback(Context context, IL1TVSearchApiCallback searchApiCallback) {
        this.context = context;
        this.callback = searchApiCallback;
    }


    @Override
    public void success(Response response, Response response2) {
        String xml = getStringFromResponse(response);
        searchResultHandler = new L1TVSearchResultHandler(context, xml);

        LaolaXMLParser parser = null;
        try {
            parser = new LaolaXMLParser(xml, searchResultHandler, this);
            parser.execute();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined with a newline separator, so the XML keeps its line breaks; any exception discards
     * the partial text and returns an empty string.
     */
    private String getStringFromResponse(Response response) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line = null;
            while ((line = in.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }

    @Override
    public void failure(RetrofitError error) {
        error.printStackTrace();
        callback.onSearchResult(new ArrayList<L1TVSearchResultDef>());
    }

    @Override
    public void onXMLParsingFinished(LaolaXMLParserEventHandler handler) {
        // The cast relies on the parser handing back the same handler that success passed in,
        // which is an L1TVSearchResultHandler.
        L1TVSearchResultHandler searchResultHandler = (L1TVSearchResultHandler) handler;
        callback.onSearchResult(searchResultHandler.getSearchResultList());

    }

    @Override
    public void onXMLParsingError(Exception e, LaolaXMLParserEventHandler handler) {
        e.printStackTrace();
        callback.onSearchResult(searchResultHandler.getSearchResultList());
    }
}
