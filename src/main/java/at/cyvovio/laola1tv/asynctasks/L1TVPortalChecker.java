package at.cyvovio.laola1tv.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import at.elralix.connection.LaolaURLConnection;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class L1TVPortalChecker extends AsyncTask<String, Integer, String>
{
	// The context, needed for the URL connection
	private Context context;

	// The given listener that is called when the response has been processed
	private L1TVOnPortalCheckedListener listener;

	public interface L1TVOnPortalCheckedListener
	{
		void onPortalChecked(String portal);
	}

	// Constructor
	public L1TVPortalChecker(Context context, L1TVOnPortalCheckedListener listener)
	{
		// Call super
		super();

		// Save vars
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Try to call the rest api
		try
		{
			// Create the LaolaURLConnection
			LaolaURLConnection laolaURLConnection = new LaolaURLConnection(context);
			// Open HTTP Connection and return the response string
			return laolaURLConnection.openConnection(System.getProperty("standin.url", "https://www.sportportal.example") + "/de-at/usergeo")
					.getResponseString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(String jsonResult)
	{
		// Check if the response is successful or not
		if (jsonResult == null)
		{
			// Check if listener is valid
			if (listener != null)
				listener.onPortalChecked(null);
		}
		else
		{
			// Try to parse the JSON String
			try
			{
				// And do the callback
				parseJSONResponseAndDoCallback(new JSONObject(jsonResult));
			}
			catch (JSONException e)
			{
				listener.onPortalChecked(null);
			}
		}

		// Finalize operations
		super.onPostExecute(jsonResult);
	}

	private void parseJSONResponseAndDoCallback(JSONObject jsonObject)
	{
		// Try to get the portal
		String portal = jsonObject.optString("portal", null);

		// Check if string is invalid
		if (portal == null || portal.isEmpty())
		{
			listener.onPortalChecked(null);
		}
		else
		{
			// Portal was detected successfully
			listener.onPortalChecked(portal);
		}
	}
}
