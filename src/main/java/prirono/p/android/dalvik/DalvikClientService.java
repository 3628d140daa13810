/*
 * Controls the native client process. onStart checks the directory for an AllFilesCopied marker
 * and then runs a ConnectionAttempt on the loopback address; when it completes,
 * ClientProcessStarter launches the client, whose connection back is served by
 * ClientSocketListener and DalvikClientCore, and the port from the client's open message is stored
 * here through ClientCompletionHandler. The static accessors let those helper classes read and
 * change this service's private state. Stopping is deferred: signalAndStopMT only posts a
 * ClientStopRunnable to the stallable.
 */
package prirono.p.android.dalvik;

import java.io.File;

import prirono.AbstractService;
import prirono.CompletionHandler;
import prirono.ConnectionAttempt;
import prirono.Failable;
import prirono.OctoAddress;
import prirono.RetryPolicy;
import prirono.ShutdownReason;
import prirono.Stallable;
import prirono.TaskScheduler;
import prirono.p.android.OctoLogMessageReceiver;
import prirono.util.Listener;

public final class DalvikClientService extends AbstractService implements PrironoClientIntf {
    private OctoLogMessageReceiver logReceiver;
    private final CompletionHandler handler;
    private NetworkStatusService networkStatusService;
    private Listener listenerRegistry;
    /**
     * Port reported in the client's open message; 0 until then, and getOsaPort returns it as is.
     */
    private int port;
    /**
     * Caller-supplied runnable, run right after the port is stored.
     */
    private Runnable completionRunnable;
    /**
     * Null until onStart gets past the marker check.
     */
    private ConnectionAttempt process;
    private final String directory;
    private final Runnable startRunnable;

    @Override
    protected void onStart() {
        File file = new File(this.directory);
        // Without the marker file the service stops with error 40039 and no connection attempt is
        // made.
        if(!new File(file, "AllFilesCopied").exists()) {
            stopWithError(40039);
            return;
        }
        RetryPolicy create = ConnectionAttempt.create(7137, 300, 20);
        this.process = new ConnectionAttempt(this.stallable.getContext(), OctoAddress.LOOPBACK, create, false,
                true);
        addChild(this.process);
        this.process.start();
        // The starter is added after start; it checks for itself whether the attempt succeeded.
        this.process.addCompletionHandler(this.startRunnable);
    }

    static OctoLogMessageReceiver getLogReceiver(DalvikClientService dalvikClientService) {
        return dalvikClientService.logReceiver;
    }

    @Override
    public int status() {
        // 0 while running, then 1 after success and 2 after failure.
        if(isRunning()) {
            return 0;
        }
        return isSuccessful() ? 1 : 2;
    }

    public DalvikClientService(Stallable stallable, String osaDirectory, Runnable completionRunnable, NetworkStatusService networkStatusService, OctoLogMessageReceiver octoLogMessageReceiver) {
        super(stallable);
        this.startRunnable = new ClientProcessStarter(this);
        this.handler = new ClientCompletionHandler(this);
        this.directory = osaDirectory;
        this.completionRunnable = completionRunnable;
        this.networkStatusService = networkStatusService;
        this.listenerRegistry = new Listener(true);
        this.logReceiver = octoLogMessageReceiver;
    }

    static boolean reportFailure(DalvikClientService dalvikClientService, Failable source, String reason) {
        return dalvikClientService.propagateFailure(source, reason);
    }

    @Override
    public void registerCompletionHandler(Runnable runnable) {
        addCompletionHandler(runnable);
    }

    static CompletionHandler getHandler(DalvikClientService dalvikClientService) {
        return dalvikClientService.handler;
    }

    static Runnable taskFor(DalvikClientService dalvikClientService, ShutdownReason shutdownReason) {
        return dalvikClientService.createStopTask(shutdownReason);
    }

    static Runnable getCompletionRunnable(DalvikClientService dalvikClientService) {
        return dalvikClientService.completionRunnable;
    }

    static void scheduleAfter(DalvikClientService dalvikClientService, long j, Runnable runnable) {
        dalvikClientService.schedule(j, runnable);
    }

    static String getDirectory(DalvikClientService dalvikClientService) {
        return dalvikClientService.directory;
    }

    static Listener getListenerRegistry(DalvikClientService dalvikClientService) {
        return dalvikClientService.listenerRegistry;
    }

    static boolean startTask(DalvikClientService dalvikClientService, TaskScheduler taskScheduler) {
        return dalvikClientService.addChild(taskScheduler);
    }

    static boolean trackTask(DalvikClientService dalvikClientService, TaskScheduler taskScheduler) {
        return dalvikClientService.watchTask(taskScheduler);
    }

    static void setPort(DalvikClientService dalvikClientService, int i) {
        dalvikClientService.port = i;
    }

    static ConnectionAttempt getAttempt(DalvikClientService dalvikClientService) {
        return dalvikClientService.process;
    }

    static NetworkStatusService getNetworkStatusService(DalvikClientService dalvikClientService) {
        return dalvikClientService.networkStatusService;
    }

    @Override
    public void signalAndStopMT(String parentUrl) {
        // Only posts the stop work; the registry fire and scheduled stop happen when
        // ClientStopRunnable runs.
        this.stallable.post(new ClientStopRunnable(this, parentUrl));
    }

    @Override
    public int getOsaPort() {
        return this.port;
    }

    /**
     * Stops the service with the given error code and returns stopWithError's result.
     */
    static boolean bindPort(DalvikClientService dalvikClientService, int i) {
        return dalvikClientService.stopWithError(i);
    }
}
