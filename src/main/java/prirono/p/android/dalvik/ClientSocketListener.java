/*
 * Handles the client process connecting back: for each non-null socket it builds a
 * DalvikClientCore from the service's stallable, network status service, completion handler,
 * listener registry and log receiver, adds it as a child of the service and starts it. A null
 * socket is only logged and creates nothing.
 */
package prirono.p.android.dalvik;

import prirono.Handler3;
import prirono.SocketHandler;
import prirono.util.OctoBuffer;

public class ClientSocketListener implements Handler3 {

    final ClientProcessStarter owner;

    ClientSocketListener(ClientProcessStarter clientProcessStarter) {
        this.owner = clientProcessStarter;
    }

    @Override
    public void handle(OctoBuffer octoBuffer, SocketHandler socketHandler) {
        if(socketHandler == null) {
            DalvikClientService.getLogReceiver(ClientProcessStarter.getOwner(this.owner)).log("OctoClient",
                    "Got null socket");
            return;
        }
        DalvikClientService getOwner = ClientProcessStarter.getOwner(this.owner);
        DalvikClientCore dalvikClientCore = new DalvikClientCore(getOwner.stallable, socketHandler,
                DalvikClientService.getNetworkStatusService(getOwner),
                DalvikClientService.getHandler(getOwner),
                DalvikClientService.getListenerRegistry(getOwner),
                DalvikClientService.getLogReceiver(getOwner));
        DalvikClientService.startTask(getOwner, dalvikClientCore);
        dalvikClientCore.start();
    }
}
