package de.peltezo.lib.model.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.DataValidator;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.URLBuilder;

import java.lang.ref.WeakReference;

/**
 * Sends measure points to the sampling service. A point that cannot be sent is saved and sent
 * again by {@link LocalSavedRequestTask} at the next session start. An opt-out is also kept
 * locally, so the user is not invited again.
 */
public class MeasurePointTask extends AsyncTask<MeasurePoint, Void, Integer> {
    private static final String TAG = MeasurePointTask.class.getCanonicalName();

    private final WeakReference<Context> context;

    public MeasurePointTask(Context context) {
        this.context = new WeakReference<>(context != null ? context.getApplicationContext() : null);
    }

    /** @return the number of measure points sent */
    @Override
    protected Integer doInBackground(MeasurePoint... measurePoints) {
        Context context = this.context.get();
        int sent = 0;
        for (MeasurePoint measurePoint : measurePoints) {
            if (measurePoint == null) {
                continue;
            }
            if (context != null && measurePoint.getType() == MeasurePointType.OPT_OUT) {
                DataStorage.setValue(context, DataValidator.OPTED_OUT, true);
            }
            String request = URLBuilder.buildMeasurePointRequest(measurePoint);
            if (request == null) {
                continue;
            }
            if (LocalSavedRequestTask.send(URLBuilder.resolve(request))) {
                sent++;
            } else if (context != null) {
                IRLogger.logDebugMessage(TAG, "Saving measure point for later: " + measurePoint.getType());
                LocalSavedRequestTask.save(context, request);
            }
        }
        return sent;
    }
}
