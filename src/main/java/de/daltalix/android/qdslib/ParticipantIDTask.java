/*
 * Collects participant IDs on a background thread and hands them to a registered listener. The IDs
 * are the values of the client UUID map read through RequestData. They are passed to
 * ParticipantIDResult.onResultId from the worker thread and also returned as the task result.
 * setOnResultListener must be called before the task runs, or the lookup is skipped and an empty
 * list is returned.
 */
package de.daltalix.android.qdslib;

import android.content.Context;
import android.os.AsyncTask;

import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.RequestData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * This class provides the ParticipantIDs.
 *
 */
public class ParticipantIDTask extends AsyncTask<Void, ArrayList<String>, ArrayList<String>> {
    private final WeakReference<Context> context;
    private static final String TAG = ParticipantIDTask.class.getCanonicalName();
    private ArrayList<String> participantIDList = new ArrayList<>();
    private ParticipantIDResult participantIDResult;

    //constructor
    public ParticipantIDTask(Context context) {
        this.context = new WeakReference<Context>(context);
    }

    // callback
    public void setOnResultListener(ParticipantIDResult participantIDResult) {
        // A null listener is ignored, so an earlier listener stays registered.
        if(participantIDResult != null) {
            this.participantIDResult = participantIDResult;
        }
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        // May be null once the context has been collected; it is passed to RequestData as is.
        Context context = this.context.get();
        if(participantIDResult != null) {
            try {
                RequestData rd = new RequestData(context);
                Map<String,String> map = rd.clientUUIDs;
                participantIDList.addAll(map.values());
            } catch (Exception e) {
                // After a failure the listener is still called, with whatever IDs were added,
                // possibly none.
                IRLogger.logErrorMessage(TAG, e.getMessage());
            }
            participantIDResult.onResultId(participantIDList);
        }
        return participantIDList;
    }
}
