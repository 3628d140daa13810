/*
 * Posted by signalAndStopMT: fires the service's listener registry, where each DalvikClientSession
 * registered a ShutdownRunnable, then schedules the service's stop task with a StopSignal for the
 * given URL to run after 10000 ms.
 */
package prirono.p.android.dalvik;

import prirono.StopSignal;

public class ClientStopRunnable implements Runnable {

    final DalvikClientService owner;
    private final String url;

    ClientStopRunnable(DalvikClientService dalvikClientService, String str) {
        this.owner = dalvikClientService;
        this.url = str;
    }

    @Override
    public void run() {
        DalvikClientService.getListenerRegistry(this.owner).fire();
        DalvikClientService dalvikClientService = this.owner;
        DalvikClientService.scheduleAfter(dalvikClientService, 10000L, DalvikClientService.taskFor(dalvikClientService, new StopSignal(this.url)));
    }
}
