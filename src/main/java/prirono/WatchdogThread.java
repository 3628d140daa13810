package prirono;

/**
 * The thread that watches all components for busy loops: every two seconds
 * it asks each watched component whether its working thread made progress.
 * Shut-down components are dropped from the watch list.
 */
public final class WatchdogThread extends OctoThread {
    /** Milliseconds between two checks. */
    static final int INTERVAL = 2000;

    private static final Object lock = new Object();
    private static WatchdogThread instance;

    private final WatchList watched = new WatchList();

    private WatchdogThread() {
        super("watchdog");
    }

    /** Adds the component to the watch list, starting the watchdog if needed. */
    public static WatchdogThread attach(Stallable component) {
        WatchdogThread w;
        boolean start = false;
        synchronized (lock) {
            if (instance == null) {
                instance = new WatchdogThread();
                start = true;
            }
            w = instance;
            w.watched.watch(component);
        }
        if (start) w.startThread();
        return w;
    }

    static Object getLock(WatchdogThread w) {
        return lock;
    }

    static WatchList getWatched(WatchdogThread w) {
        return w.watched;
    }

    @Override
    public void runTask() {
        while (true) {
            OctoThread.sleepMillis(INTERVAL);
            Stallable[] components;
            synchronized (lock) {
                components = watched.snapshot();
            }
            for (Stallable c : components) {
                if (c.isSuccess()) {
                    synchronized (lock) {
                        watched.remove(c);
                    }
                } else {
                    try {
                        c.checkBusyLoop(INTERVAL, !c.idling);
                    } catch (RuntimeException e) {
                        // The watchdog gave up on this component; the others are still watched.
                        Log2.log(e, "Watchdog stops watching " + c, 5, "syncts");
                        synchronized (lock) {
                            watched.remove(c);
                        }
                    }
                }
            }
        }
    }

    /** The components being watched. */
    static final class WatchList {
        private final java.util.ArrayList<Stallable> list = new java.util.ArrayList<>();

        /** Watches the component; a component that has shut down is removed instead. */
        void watch(Stallable c) {
            if (c.isSuccess()) {
                list.remove(c);
            } else if (!list.contains(c)) {
                list.add(c);
            }
        }

        void remove(Stallable c) {
            list.remove(c);
        }

        Stallable[] snapshot() {
            return list.toArray(new Stallable[0]);
        }
    }
}
