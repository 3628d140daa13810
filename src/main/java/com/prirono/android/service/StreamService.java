/*
 * Bound service that installs and runs one client instance, restarts it whenever it completes, and
 * shares its port with bound callers. onCreate creates the Handler, starts the client and arms a
 * 20-second self-stop. Binding cancels that timer, and unbinding re-arms it for 10 seconds. Every
 * listener change and callback is posted to the handler, so they run in order on its thread. Error
 * listeners get didShutdown when the client stops without restart or never started.
 */
package com.prirono.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import prirono.p.android.OctoLogMessageReceiver;
import prirono.p.android.dalvik.PrironoClientCreator;
import prirono.p.android.dalvik.PrironoClientIntf;

/**
 * Service that manages synchronization between client code and one prirono client instance
 * 
 */
public class StreamService extends Service {

    private final static String logTag = "OCTOSERVICE";
    
    private final static long SHUTDOWN_WAIT = 10000;
    
    private final static OctoLogMessageReceiver NULL_LOGGER = new OctoLogMessageReceiver() {       
        @Override
        public void log(String domain, String msg) {
        }
    };

    private final static String PRIRONO_DIR = "/prirono";
    
    /**
     * Zero until the client reports its port; addPortListener treats any positive value as known.
     */
    private int port;

    private String workingDir;
    private PrironoClientIntf octoClient;
    
    private boolean doRestart;
    
    private NetworkConnectivityListener nwl;
    
    private Handler handler;

    private Set<ISetPortCallback> portListeners = Collections.synchronizedSet(new HashSet<ISetPortCallback>());
    private Set<IErrorCallback> errorListeners = Collections.synchronizedSet(new HashSet<IErrorCallback>());
    
    /**
     * Tags the delayed stop runnable so that only it can be cancelled through
     * removeCallbacksAndMessages.
     */
    private Object shutdownToken = new Object();
    
    /**
     * Stores the port and pushes it to each listener on the handler thread; a listener whose
     * remote call fails is dropped through the iterator.
     */
    private void setPort(final int value) {
        handler.post(new Runnable() {
            public void run() {
                port = value;
                for (Iterator<ISetPortCallback> it = portListeners.iterator(); it.hasNext();) {
                    ISetPortCallback i = it.next();
                    try {
                        i.setPort(value);
                    } catch (RemoteException e) {
                        logger.log(logTag, "We tried to setPort but the activity is already dead.");
                        it.remove();
                    }
                }
            }
        });
    }
    
    /**
     * A listener added after the port is known gets it at once and is kept only if that call
     * succeeds; otherwise it waits for setPort.
     */
    private void addPortListener(final ISetPortCallback cb) {
        handler.post(new Runnable(){
            public void run() {
                if (port > 0) {
                    try {
                        cb.setPort(port);
                        portListeners.add(cb);
                    } catch (RemoteException e) {
                        logger.log(logTag, "We tried to setPort but the activity is already dead.");
                        // no remove needed - binder will be unregistered after return from this function 
                    }
                } else {
                    portListeners.add(cb);
                }
            }});
    }

    private void signalShutdown() {
        handler.post(new Runnable(){
            public void run() {
                logger.log(logTag, "Calling didShutdown() on error callbacks.");
                for (Iterator<IErrorCallback> it = errorListeners.iterator(); it.hasNext();) {
                    IErrorCallback cb = it.next();
                    try {
                        cb.didShutdown();
                    } catch (RemoteException e) {
                        logger.log(logTag, "We tried to send an error but the activity is already dead.");
                        it.remove();
                    }
                }
            }
        });
    }

    private void addErrorListener(final IErrorCallback cb) {
        handler.post(new Runnable(){

            @Override
            public void run() {
                // With no client, because installation failed, the caller is told of shutdown at
                // once and not kept, since no completion handler exists to signal it later.
                if (octoClient==null) {
                    try {
                        cb.didShutdown();
                    } catch(RemoteException e) {
                        logger.log(logTag, "We tried to send an error but the activity is already dead.");
                    }
                } else {
                    errorListeners.add(cb);
                }
            }});
    }
    @Override
    public void onCreate() {
        handler = new Handler();
        logger.log(logTag, "Creating PrironoService ("+this+")");
        startPrironoClient();
        // The service stops itself after 20 seconds unless a bind cancels this first.
        scheduleShutdown(20000);
        super.onCreate();
        
    }
    @Override
    public void onDestroy() {
        logger.log(logTag, "Destroying PrironoService ("+this+")");
        // Cleared before stopping the client so its completion handler signals shutdown instead of
        // creating a new instance.
        doRestart = false;
        if(nwl != null) {
            nwl.stopListeningMT();
        }
        if(octoClient != null) {
            octoClient.signalAndStopMT("Destroying Android service");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.log(logTag, "Binding PrironoService ("+this+")");
        handler.removeCallbacksAndMessages(shutdownToken);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.log(logTag, "Unbinding PrironoService ("+this+")");
        // Clearing on the handler orders it after any listener updates already posted.
        handler.post(new Runnable() {
			public void run() {
				portListeners.clear();
				errorListeners.clear();
			}
		});
        scheduleShutdown(SHUTDOWN_WAIT);
        // Returning true makes the system call onRebind for later binds, which cancels the pending
        // stop.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        logger.log(logTag, "Rebinding PrironoService ("+this+")");
        handler.removeCallbacksAndMessages(shutdownToken);
    }

    private void scheduleShutdown(long delay) {
        logger.log(logTag, "Scheduling PrironoService Shutdown("+this+")");
        // Any earlier pending stop is cancelled, so only the latest delay applies.
        handler.removeCallbacksAndMessages(shutdownToken);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }}, shutdownToken, SystemClock.uptimeMillis()+delay);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.log(logTag, "Starting Prirono service ("+this+") with id "+startId);
        // A killed process does not recreate the service just for this start request.
        return START_NOT_STICKY;
    }
    private void startPrironoClient() {
        // Reads octoClient when run, so after a restart it asks the current instance for its port.
        Runnable onOsaPort = new Runnable() {
            public void run() {
                setPort(octoClient.getOsaPort());
            }
        };
        logger.log(logTag, "Creating Prirono service");
        workingDir = getFilesDir().getAbsolutePath() + PRIRONO_DIR;
        logger.log(logTag, "Installing Prirono client");
        try {
            OctoInstaller.installFromAssets(this);
        } catch (IOException e) {
            logger.log(logTag, "Prirono client is not installed properly: " + e);
            // Leaves octoClient and nwl null; onDestroy checks both, and error listeners then get
            // didShutdown at once.
            return;
        }
        
        nwl = new NetworkConnectivityListener(handler);
        nwl.startListening(this);
        
        doRestart = true;
        octoClient = PrironoClientCreator.get(workingDir, onOsaPort, nwl, logger);
        octoClient.registerCompletionHandler(new Runnable() {
			@Override
			public void run() {
				logger.log(logTag, "Prirono client has shut down - restarting");
				if (doRestart) {
					octoClient = PrironoClientCreator.get(workingDir, onOsaPort, nwl, logger);
					// Re-registers this same handler on the new instance, so restarts go on until
					// doRestart is cleared.
					octoClient.registerCompletionHandler(this);
				} else {
					signalShutdown();
				}
			}
		});
    }

	protected OctoLogMessageReceiver getLogger() {
		return NULL_LOGGER;
	}

    /**
     * Resolves getLogger on every message so a subclass override applies; the base version returns
     * NULL_LOGGER, which discards everything.
     */
    private OctoLogMessageReceiver logger = new OctoLogMessageReceiver() {
        public void log(String domain, String msg) {
            getLogger().log(domain, msg);
        }
    };

    // This is the API the Activity calls
    private final IPrironoService.Stub mBinder = new IPrironoService.Stub() {

        // Only registers the two callbacks; the client itself is started in onCreate.
        @Override
        public void startPrironoClient(ISetPortCallback setPort, IErrorCallback notifyError)
                throws RemoteException {
            addPortListener(setPort);
            addErrorListener(notifyError);
        }
    };

}
