/*
 * Receives the port the client process reports, stores it on the owning service so getOsaPort
 * returns it, and only then runs the service's completion runnable, so that runnable already sees
 * the port.
 */
package prirono.p.android.dalvik;

import prirono.CompletionHandler;

public class ClientCompletionHandler implements CompletionHandler {

    final DalvikClientService owner;

    ClientCompletionHandler(DalvikClientService dalvikClientService) {
        this.owner = dalvikClientService;
    }

    @Override
    public void onPort(int osaPort) {
        DalvikClientService.setPort(this.owner, osaPort);
        DalvikClientService.getCompletionRunnable(this.owner).run();
    }
}
