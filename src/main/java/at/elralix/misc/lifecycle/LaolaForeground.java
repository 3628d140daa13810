/*
 * Tracks whether the app has a resumed activity and tells listeners when that changes. A resume
 * marks it foreground at once and cancels any pending check. A pause only schedules a check 500 ms
 * later, so moving from one activity to the next, where a resume soon follows the pause, produces
 * no background event. Listeners hear only transitions, not every resume or pause.
 */
package at.elralix.misc.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaolaForeground implements Application.ActivityLifecycleCallbacks {

    private static LaolaForeground instance;
    /**
     * Starting with foreground false makes the first resume count as a transition, which fires
     * onBecameForeground.
     */
    private boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * init must run on a thread with a Looper, usually the main thread.
     */
    private Handler handler = new Handler();
    private Runnable check;
    private List<LaolaAppVisibilityListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Application app){
        if (instance == null) {
            instance = new LaolaForeground();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static LaolaForeground get(){
        return instance;
    }

    public boolean isForeground(){
        return foreground;
    }

    public boolean isBackground(){
        return !foreground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground){
            Log.i("Foreground", "went foreground");
            Iterator<LaolaAppVisibilityListener> iterator = listeners.iterator();
            LaolaAppVisibilityListener listener = null;
            while(iterator.hasNext()) {
                // Each listener is wrapped separately, so one that throws is logged and the rest
                // are still called.
                try{
                    listener = iterator.next();
                    listener.onBecameForeground();
                }catch (Exception e){
                    Log.e("Foreground" , "Unhappy listener", e);
                }
            }
        }
        else {
            Log.i("Foreground", "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Removing the previous check leaves at most one pending, so only the latest pause
        // decides.
        if (check != null)
            handler.removeCallbacks(check);

        // background is reported only if no activity resumes within the delay
        handler.postDelayed(check = new Runnable(){
            @Override
            public void run() {
                // Example: activity A pauses at 0 ms and B resumes at 200 ms, so the check is
                // removed and never runs. If nothing resumes, paused and foreground are both still
                // true at 500 ms, and listeners get onBecameBackground.
                if (foreground && paused) {
                    foreground = false;
                    Log.i("Background", "went background");
                    Iterator<LaolaAppVisibilityListener> iterator = listeners.iterator();
                    LaolaAppVisibilityListener listener = null;
                    while(iterator.hasNext()) {
                        try{
                            listener = iterator.next();
                            listener.onBecameBackground();
                        }catch (Exception e){
                            Log.e("Background" , "Listener threw exception!", e);
                        }
                    }
                }
                else {
                    Log.i("Background", "still foreground");
                }
            }
        }, 500);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void addListener(LaolaAppVisibilityListener listener){
        listeners.add(listener);
    }

    public void removeListener(LaolaAppVisibilityListener listener){
        listeners.remove(listener);
    }

    public interface LaolaAppVisibilityListener {
        public void onBecameForeground();
        public void onBecameBackground();
    }
}
