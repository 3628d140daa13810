/*
 * Asks the sampling service whether the user is invited and, if so, shows the invitation dialog on
 * the main thread. doInBackground calls checkMemberInvitation and parses the response into a
 * Participant. It returns that Participant unless the stored "is_blocked" flag is set, and it
 * resets the flag during the check. A static flag keeps two tasks from querying at once.
 * onPostExecute sends a SHOW measure point, then shows the dialog as a DialogFragment on HONEYCOMB
 * or later, or as a plain alert dialog otherwise.
 */
package de.peltezo.lib.model.tasks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.Participant;
import de.peltezo.lib.services.PeltezoService;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.JSONParser;
import de.peltezo.lib.views.DialogBuilder;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

/**
 * An asynchronously executed task thats member invitation request the sampling service.
 *
 *
 */
public class MemberInvitationTask extends AsyncTask<Void, Void, Participant> {
    private static final String TAG = MemberInvitationTask.class.getCanonicalName();
    /**
     * Shared by all instances and volatile, so a value written on one worker thread is visible to
     * others; set only through tryAcquire.
     */
    private static volatile boolean RUNNING_TASK = false;
    private PeltezoService peltezoService;
    /* Store a weakReference (just in case) */
    private WeakReference<Context> context;

    public MemberInvitationTask(Context context, PeltezoService peltezoService) {
        this.context = new WeakReference<>(context);
        this.peltezoService = peltezoService;
    }

    /**
     * Synchronized test-and-set, so only one caller can flip the flag from false to true; a task
     * that finds it set returns null without querying.
     */
    private static synchronized boolean tryAcquire() {
        if (RUNNING_TASK) {
            return false;
        }
        RUNNING_TASK = true;
        return true;
    }

    @Override
    protected Participant doInBackground(Void... params) {
        boolean acquired = false;
        try {
            // With the context collected, the task returns null without taking the flag.
            Context context = this.context.get();
            //Check if the current task is running or not.
            if (context != null && (acquired = tryAcquire())) {

                String response = peltezoService.checkMemberInvitation();
                IRLogger.logDebugMessage(TAG, "Response: " + response);

                Participant participant = null;
                try {
                    participant = JSONParser.memberInvitationParser(context, response);
                } catch (Exception e) {
                    IRLogger.logErrorMessage(TAG, e.getMessage());
                    // A parse failure marks the user as blocked, so the check below suppresses the
                    // dialog for this run.
                    DataStorage.setValue(context,
                                         "is_blocked", true);
                }

                // Released as soon as the query and parsing are done, before the blocked check.
                RUNNING_TASK = false;

                //if user is currently locked or (in)explicitly blocked, we won't show the dialog.
                if (DataStorage.getBooleanValue(context, "is_blocked")) {
                    IRLogger.logDebugMessage(TAG,"User is locked or not in the sample.");
                    DataStorage.setValue(context, "is_blocked", false);
                } else {
                return participant;
                }
            } else {
                return null;
            }
        } catch (UnknownHostException e) {
            // Being offline is logged only at debug level and ends in a null result.
            IRLogger.logDebugMessage(TAG, "Resolving host failed. You don't seem to be online.");
        } catch (Exception e) {
            IRLogger.logErrorMessage(TAG, e.getMessage());
        } finally {
            // Also releases the flag when an exception is thrown; acquired stays false if
            // tryAcquire was never reached or failed, so another task's flag is left alone.
            if (acquired) {
                RUNNING_TASK = false;
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Participant result) {
        super.onPostExecute(result);

        Context context = this.context.get();
        // The context was collected before the result arrived, so no dialog can be shown.
        if (context == null) {
            IRLogger.logErrorMessage(TAG, "No (valid) context provided.");
            return;
        }

        if (result != null) {
            //create new dialog view and show it.
            DialogBuilder dbuilder = DialogBuilder.create(context,
                                                          peltezoService);
            try {
                Participant participant = result;
                // The SHOW measure point is sent before the dialog is built.
                MeasurePoint measurePoint = MeasurePoint.createByType(MeasurePointType.SHOW, context);
                peltezoService.sendMeasurePoint(measurePoint);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    showDialogFragment(
                            dbuilder.
                                    createAlertDialogFragment( participant.getSample().getSampleConfiguration()),
                            (Activity) context);
                } else {
                    dbuilder.createAlertDialog(participant.getSample().getSampleConfiguration()).show();
                }
            } catch (WindowManager.BadTokenException e) {
                IRLogger.logErrorMessage(TAG, e.getMessage());
                IRLogger.logInfoMessage(TAG,
                                        "You have to close the Session, before you start a new one");
            } catch (Exception e) {
                IRLogger.logDebugMessage(TAG, e.getMessage());
            } finally {
                RUNNING_TASK = false;
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Will be called if device api is >= HONEYCOMB;
     *
     * @param fragment the fragment to show
     * @param a        the activity
     */
    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDialogFragment(DialogFragment fragment, Activity a) {
        FragmentManager fragMgr = a.getFragmentManager();
        if (fragMgr != null) {
            FragmentTransaction ft = fragMgr.beginTransaction();
            // A dialog already shown under the shared tag is dismissed, so it does not stay behind
            // the new one.
            Fragment prev = fragMgr.findFragmentByTag("_ir_dialog_");
            if (prev != null) {
                if (prev instanceof DialogFragment) {
                    ((DialogFragment) prev).dismiss();
                }
            }
            // Putting the transaction on the back stack lets the back key reverse it and dismiss
            // the dialog.
            ft.addToBackStack(null);
            fragment.show(ft, "_ir_dialog_");
        }
    }
}
