/*
 * Relays Android activity lifecycle events to any number of listeners through one process-wide
 * instance. init registers the instance with the Application once, and get returns it, or null
 * before init. Each callback walks the listener list and calls the matching no-argument method,
 * dropping the Activity and Bundle. Listeners therefore learn that some activity changed state but
 * not which one. The copy-on-write list lets a listener add or remove itself inside a callback,
 * and the change applies from the next event.
 */
package at.elralix.misc.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaolaActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static LaolaActivityLifeCycle instance;
    /**
     * Duplicates are allowed: a listener added twice gets every event twice, and one remove call
     * drops only one copy.
     */
    private List<LaolaActivityStateListener> listeners = new CopyOnWriteArrayList<>();


    private LaolaActivityLifeCycle(){
    }

    /**
     * Later calls, even with another Application, do nothing, so the callbacks are never
     * registered twice.
     */
    public static void init(Application app) {
        if (instance == null) {
            instance = new LaolaActivityLifeCycle();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static LaolaActivityLifeCycle get() {
        return  instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The iterator works on a snapshot of the list taken here. No try/catch surrounds the
        // calls, so an exception from one listener propagates and the remaining listeners miss
        // that event.
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityCreated();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivitySaveInstanceState();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Iterator<LaolaActivityStateListener> iterator = listeners.iterator();
        LaolaActivityStateListener listener = null;
        while (iterator.hasNext()){
            listener = iterator.next();
            listener.onActivityDestroyed();
        }
    }

    public void addActivityStateListener(LaolaActivityStateListener laolaActivityStateListener) {
        listeners.add(laolaActivityStateListener);
    }

    public void removeActivityStateListener(LaolaActivityStateListener laolaActivityStateListener) {
        listeners.remove(laolaActivityStateListener);
    }

    /**
     * The methods take no arguments and match the seven callbacks above one for one.
     */
    public static interface LaolaActivityStateListener{

        void onActivityCreated();
        void onActivityStarted();
        void onActivityResumed();
        void onActivityPaused();
        void onActivityStopped();
        void onActivityDestroyed();
        void onActivitySaveInstanceState();

    }
}
