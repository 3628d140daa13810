/*
 * Scheduled by SessionManager.start; each run calls flush on every session registered in the
 * manager at that moment.
 */
package prirono.client;

class SessionFlushTask implements Runnable {

    @Override
    public void run() {
        Object[] arr = SessionManager.getSessions(manager).values();

        for (int i = 0; i < arr.length; i++)
            ((SessionHandler)arr[i]).flush();
    }

    SessionFlushTask(SessionManager sm) {
        manager = sm;
    }

    final SessionManager manager;
}
