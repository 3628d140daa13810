/*
 * Builds a DalvikClientService on a new Stallable created with "dser" and 128, then attaches the
 * service to it; each call makes a fresh Stallable, and the three-argument form passes a null log
 * receiver.
 */
package prirono.p.android.dalvik;

import prirono.ServiceLocator;
import prirono.Stallable;
import prirono.p.android.OctoLogMessageReceiver;

public final class PrironoClientCreator {

    public static PrironoClientIntf get(String str, Runnable runnable, NetworkStatusService networkStatusService) {
        return get(str, runnable, networkStatusService, null);
    }

    public static PrironoClientIntf get(String str, Runnable runnable, NetworkStatusService networkStatusService, OctoLogMessageReceiver octoLogMessageReceiver) {
        Stallable createStallable = Stallable.create(ServiceLocator.instance(), "dser", 128);
        DalvikClientService dalvikClientService = new DalvikClientService(createStallable, str, runnable, networkStatusService, octoLogMessageReceiver);
        createStallable.attach(dalvikClientService);
        return dalvikClientService;
    }
}
