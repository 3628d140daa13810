package de.peltezo.lib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import de.peltezo.lib.model.tasks.LocalSavedRequestTask;
import de.peltezo.lib.model.tasks.MemberInvitationTask;
import de.peltezo.lib.services.PeltezoServiceImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.DataValidator;
import de.peltezo.lib.utils.IRLogger;

/**
 * The {@code IRLSession} class provides static methods to define and control the user session.
 *
 */
public class IRLSession {
    /* Class specific logging tag. */
    private static final String TAG = IRLSession.class.getCanonicalName();

    protected static Context mContext;


    /* Private constructor ensures that no instance of this class can be created. */
    private IRLSession() {}


    /**
     * Set essential configuration for the session. This method must be called before
     * {@link #startSession()}.
     *
     * @param activity             The (initial) activity that is used by the ir-lib for several
     *                             purposes (accessing app resources, user notifications etc.)
     * @param applicationIdentifier The application identifier
     */
    public static void initIRLSession(Activity activity, String applicationIdentifier) {
        initIRLSession(activity, applicationIdentifier, false);
    }
    /**
     * Set essential configuration for the session. This method must be called before
     * {@link #startSession()}.
     *
     * @param activity             The (initial) activity that is used by the ir-lib for several
     *                             purposes (accessing app resources, user notifications etc.)
     * @param applicationIdentifier The application identifier
     * @param verboseLoggingMode    Define if the logging output is turned on or off
     */
    public static void initIRLSession(Activity activity, String applicationIdentifier,
                                      boolean verboseLoggingMode) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (applicationIdentifier == null) {
            throw new IllegalArgumentException("ApplicationIdentifier must not be null.");
        }
        try {
            IRLogger.mode = verboseLoggingMode ? DebugMode.ON : DebugMode.OFF;
            IRLogger.logDebugMessage(TAG, "IRLSession Version Number: 1.4.0");
            IRLogger.logDebugMessage(TAG, "run initIRLSession");
            mContext = activity;
            IRLogger.logDebugMessage(TAG, "save app identifier: " + applicationIdentifier);
            DataStorage.setValue(mContext, "appIdentifier", applicationIdentifier);
        } catch (Exception e) {
            IRLogger.logErrorMessage(TAG, e.getMessage());
        }
    }

    /**
     * Start a session for the user.
     *
     * @return status of the operation. Returns false if the Session is currently locked
     */
    public static boolean startSession() {
        if (mContext == null) {
            IRLogger.logDebugMessage(TAG, "Missing ApplicationContext.");
            return false;
        }
        try {
            IRLogger.logDebugMessage(TAG, "start Session");
            //Sending the local saved requests, regardless if invited or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LocalSavedRequestTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, mContext);
            } else {
                new LocalSavedRequestTask().execute(mContext);
            }

            // Show Dialog only if user is not locked or (in)explicitly blocked
            if (DataValidator.isUserCurrentlyLocked(mContext)) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new MemberInvitationTask(mContext,
                                         new PeltezoServiceImpl(mContext))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new MemberInvitationTask(mContext,
                                         new PeltezoServiceImpl(mContext))
                        .execute();
            }
            return true;
        } catch (Exception e) {
            IRLogger.logErrorMessage(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Terminate the current session.
     *
     * @return status of the operation
     */
    @SuppressWarnings("UnusedParameters")
    public static boolean terminateSession() {
        IRLogger.logDebugMessage(TAG, "terminating Session");
        try {
            clearSession();
        } catch (Exception e) {
            IRLogger.logInfoMessage(TAG, "DataStorage couldn't be cleared");
        }
        IRLogger.logDebugMessage(TAG, "Session terminated");
        return true;
    }

    /**
     * Clear all infos about the current existing session
     */
    private static void clearSession() {
        Context context = IRLSession.mContext;

        if (context != null) {
            DataStorage.clearData(context);
        }
        IRLSession.mContext = null;
    }

}
