/*
 * Implements the service calls against a remote server, using the Context given at construction.
 * checkMemberInvitation builds a request URL from fresh request data. It fetches that URL with a
 * plain HTTP GET on the calling thread and returns the body as text. sendMeasurePoint hands the
 * measure point to a background MeasurePointTask and returns at once.
 */
package de.peltezo.lib.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.tasks.MeasurePointTask;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.RequestData;
import de.peltezo.lib.utils.URLBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import java.net.HttpURLConnection;

public class PeltezoServiceImpl implements PeltezoService {
	private static final String TAG = PeltezoServiceImpl.class.getCanonicalName();

	/** the Context */
	private Context mContext;

	public PeltezoServiceImpl(Context pContext) {
		mContext = pContext;
	}

	/** {@inheritDoc} **/
	@Override
	public String checkMemberInvitation() throws Exception {
		RequestData requestParameters = new RequestData(mContext);
		IRLogger.logDebugMessage(TAG, "Check Member Invitation");

		// A null URL ends the check with a null result, and no request is sent.
		String strURL = URLBuilder.buildMemberInviationUrl(mContext, requestParameters);
		if (strURL == null) {
			return null;
		}
		URL url = new URL(strURL);
		return executeGet(url);
	}

	/** {@inheritDoc} **/
	@Override
	public void sendMeasurePoint(MeasurePoint pMeasurePoint) {
		// From API 11 the task gets the thread pool executor, so it runs beside other AsyncTasks
		// instead of waiting on the serial default; older versions only offer execute().
		if (Build.VERSION.SDK_INT >= 11) {
			(new MeasurePointTask(mContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pMeasurePoint);
		} else {
			(new MeasurePointTask(mContext)).execute(pMeasurePoint);
		}
	}

	/**
	 * Executes a GET request
	 * 
	 * @param pUrl
	 *          the target url
	 * @return the response as String
	 * @throws Exception
	 */
	private String executeGet(URL pUrl) throws Exception {
		HttpURLConnection urlConnection = null;
		BufferedReader rd = null;
		try {
			urlConnection = (HttpURLConnection) pUrl.openConnection();
			urlConnection.setRequestMethod("GET");
			// 30000 ms, so a stalled read fails after 30 seconds.
			urlConnection.setReadTimeout(30000);
			urlConnection.connect();

			// For HTTP error statuses getInputStream throws, and the exception leaves this method
			// after the finally block cleans up.
			rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			StringBuilder returnString = new StringBuilder();
			String line;
			IRLogger.logInfoMessage(TAG, "Response: " + urlConnection.getResponseCode() + " : " + urlConnection.getResponseMessage());

			while ((line = rd.readLine()) != null) {
				// Every line, including the last, gets a trailing newline, so a body "a\r\nb"
				// comes back as "a\nb\n".
				returnString.append(line + "\n");
			}
			return returnString.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

}
