/*
 * Fetches the version list on a background thread with LaolaURLConnection and parses the body as a
 * JSON array. On the UI thread it then turns each element into a LaolaVersionObject and hands the
 * array to its listener.
 */
package at.elralix.versioning;

import android.content.Context;
import android.os.AsyncTask;

import at.elralix.connection.LaolaURLConnection;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class LaolaVersionsDownloadTask extends AsyncTask<String, Void, JSONArray> {

	private Context ctx = null;
	private IOnVersionsFetchedListener listener = null;

	public interface IOnVersionsFetchedListener {
		void onVersionsFetched(LaolaVersionObject[] versionObjects);
		void onException(Exception e);
	}

	public LaolaVersionsDownloadTask(Context _ctx, IOnVersionsFetchedListener pListener)
    {
		ctx = _ctx;
		listener = pListener;
	}


	@Override
	protected JSONArray doInBackground(String... params) {

		try{

            // Only the first execute argument is used as the URL.
            String res = new LaolaURLConnection(ctx).openConnection(params[0]).getResponseString();
			return  new JSONArray(res);

		} catch (JSONException e){
			e.printStackTrace();
			// onException runs on the background thread, and the null result makes onPostExecute
			// skip onVersionsFetched.
			listener.onException(e);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			listener.onException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONArray pJsonArray) {

		if (pJsonArray != null) {
			LaolaVersionObject[] versions = new LaolaVersionObject[pJsonArray.length()];
			for (int i = 0; i < pJsonArray.length(); i++) {

				try {
					// An element that is not an object leaves its slot null, and the array keeps
					// its full length.
					versions[i] = new LaolaVersionObject(pJsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listener.onVersionsFetched(versions);

		}

		super.onPostExecute(pJsonArray);
	}


}
