/*
 * Runs when the service's loopback ConnectionAttempt completes: a failed attempt is reported and
 * logged, otherwise a listener is hooked to the bound connection and the native client is launched
 * in the service's directory with the local port as an argument so it can connect back. Both the
 * connection and the child process are handed to the service's trackTask.
 */
package prirono.p.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.LinkEndpoint;
import prirono.util.ChildProcess;

public class ClientProcessStarter implements Runnable {

    final DalvikClientService owner;

    ClientProcessStarter(DalvikClientService dalvikClientService) {
        this.owner = dalvikClientService;
    }

    @Override
    public void run() {
        LinkEndpoint currentConnection;
        // Nothing happens once the service has finished.
        if(!this.owner.isFinished()) {
            if(!DalvikClientService.getAttempt(this.owner).isSuccessful()) {
                DalvikClientService.reportFailure(this.owner, DalvikClientService.getAttempt(this.owner), "Dalvik XML port binder");
                DalvikClientService.getLogReceiver(this.owner).log("OctoClient",
                        "Couldn't find a port to bind to");
            } else {
                currentConnection = DalvikClientService.getAttempt(this.owner).currentConnection();
                currentConnection.setListener(new ClientSocketListener(this));
                DalvikClientService.trackTask(this.owner, currentConnection);
                Process exec;
                try {
                    String[] strArr = new String[]{"./PrironoClient", "-dalvikport:" +
                            currentConnection.getAddress().getLocal().getPort()};
                    exec = Runtime.getRuntime().exec(strArr, null, new File(
                            DalvikClientService.getDirectory(this.owner)));
                } catch (IOException e) {
                    // A launch failure stops the service with error code 40099 and logs the
                    // message; no child process is tracked.
                    DalvikClientService.bindPort(this.owner, 40099);
                    DalvikClientService.getLogReceiver(this.owner).log("OctoClient",
                            "Error starting prirono client: " + e.getMessage());
                    return;
                }
                DalvikClientService.trackTask(this.owner, new ChildProcess(this.owner.stallable, exec, 15000L, 2000));
            }
        }
    }

    static DalvikClientService getOwner(ClientProcessStarter clientProcessStarter) {
        return clientProcessStarter.owner;
    }
}
