package prirono.p.android.dalvik;

import prirono.client.ClientConnector;

public class ClientRunnable implements Runnable {

    final DalvikClientCore owner;
    private final ClientConnector session;

    ClientRunnable(DalvikClientCore dalvikClientCore, ClientConnector clientConnector) {
        this.owner = dalvikClientCore;
        this.session = clientConnector;
    }

    @Override
    public void run() {
        this.session.stop();
        this.session.close();
    }
}
