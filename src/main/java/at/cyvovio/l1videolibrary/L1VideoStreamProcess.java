/*
 * Runs a stream lookup as an Android AsyncTask whose background work is left to subclasses, then
 * hands the results to a registered listener. Subclasses fetch data through the shared HTTP
 * helper, either as text or as an HTTPS connection that obtainInitializedParser turns into an XML
 * pull parser positioned at the first tag. A background failure is recorded with setException, and
 * onPostExecute then calls the listener's error callback instead of the finished callback. Before
 * either callback, mid-roll results are split off into their own list.
 */
package at.cyvovio.l1videolibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.utils.L1VideoHttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class L1VideoStreamProcess extends AsyncTask<Object, Integer, List<L1VideoProcessResult>> {

    /**
     * Receives the outcome: either the non-mid-roll results together with the mid-rolls as a
     * separate list, or the recorded exception.
     */
    public interface OnDownloadListener {
        public void onDownloadFinished(List<L1VideoProcessResult> results, List<L1VideoProcessResult> midResults);
        public void onDownloadError(Exception exception);
    }

    private OnDownloadListener 	mOnDownloadListener = null;
    private Context				ctx;
    /**
     * Written from the background work through setException and read in onPostExecute; a non-null
     * value turns the outcome into an error.
     */
    private Exception       	exception;

    /** Creates a video process. "ctx" is used for the HTTP helper. */
    public L1VideoStreamProcess(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnDownloadListener(OnDownloadListener mOnDownloadListener) {
        this.mOnDownloadListener = mOnDownloadListener;
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Background process
     */
    @Override
    protected abstract List<L1VideoProcessResult> doInBackground(Object... params);

    /**
     * Funktion, die nach dem Prozess ausgeführt wird.
     */
    @Override
    protected void onPostExecute(List<L1VideoProcessResult> streamInfos) {
        // MidRolls aus der Liste herausnehmen und separat weitergeben
        List<L1VideoProcessResult> midRollStreamInfos = new LinkedList<L1VideoProcessResult>();

        // Removing through the iterator drops mid-rolls from the passed list in place, keeping the
        // remaining items in their order.
        Iterator<L1VideoProcessResult> iter = streamInfos.iterator();
        while(iter.hasNext()) {
            L1VideoProcessResult currentInfo = iter.next();

            if (currentInfo.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MID) {
                midRollStreamInfos.add(currentInfo);
                iter.remove();
            }
        }

        // Verarbeitungsinformationen an den Listener weiterreichen
        if(mOnDownloadListener != null) {
            // The mid-roll split has already happened here, but on error neither list reaches the
            // listener.
            Exception exception = getException();

            if (exception == null) {
                mOnDownloadListener.onDownloadFinished(streamInfos, midRollStreamInfos);
            } else {
                mOnDownloadListener.onDownloadError(exception);
            }
        }

        super.onPostExecute(streamInfos);
    }

    /**
     * Returns the response text for url from the helper obtained for the stored context;
     * IOExceptions pass through to the caller.
     */
    protected String fetchUrlBlocking(String url) throws IOException {
        L1VideoHttpHelper httpHelper = L1VideoHttpHelper.getInstance(ctx);
        String finishedUrl = httpHelper.getStringFromUrl(getContext(), url);
        return finishedUrl;
    }

    /**
     * Returns null instead of throwing when the helper lookup or request raises a
     * NullPointerException; IOExceptions still propagate.
     */
    protected HttpsURLConnection fetchUrlConnection(String url) throws IOException {
        try {
            L1VideoHttpHelper httpHelper = L1VideoHttpHelper.getInstance(ctx);
            HttpsURLConnection urlConnection = httpHelper.getUrlConnectionFromUrl(getContext(), url);
            return urlConnection;
        } catch (NullPointerException nullpointerException) {
            return null;
        }
    }

    /**
     * Same as the single-argument form, but passes both header maps through to the helper.
     */
    protected HttpsURLConnection fetchUrlConnection(String url, Map<String, String> headers, Map<String, String> xVideoDivHeaders) throws IOException {
        try {
            L1VideoHttpHelper httpHelper = L1VideoHttpHelper.getInstance(ctx);
            HttpsURLConnection urlConnection = httpHelper.getUrlConnectionFromUrl(getContext(), url, headers, xVideoDivHeaders);
            return urlConnection;
        } catch (NullPointerException nullpointerException) {
            return null;
        }
    }

    /**
     * On success the parser reads from the connection's open input stream, so the stream and
     * connection stay open for the caller. On a parse or I/O error both are released here and null
     * is returned.
     */
    protected XmlPullParser obtainInitializedParser(HttpsURLConnection urlConnection)
    {
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(inputStream, null);
            // Moves to the root element's start tag so callers can begin reading it directly.
            parser.nextTag();
            return parser;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        releaseConnection(inputStream, urlConnection);
        return null;
    }

    /**
     * inputStream is null when getInputStream itself failed, in which case only the disconnect
     * runs.
     */
    private void releaseConnection(InputStream inputStream, HttpsURLConnection urlConnection) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        urlConnection.disconnect();
    }

    protected Exception getException() {
        return exception;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }
}
