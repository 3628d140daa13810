package com.prirono.android.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirono.android.service.IErrorCallback;
import com.prirono.android.service.IPrironoService;
import com.prirono.android.service.ISetPortCallback;
import com.prirono.android.service.StreamService;
import com.prirono.android.service.StreamServiceDebug;

import prirono.osa2.Problem;
import prirono.osa2.android.AndroidProblem;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.p.android.OctoLogMessageReceiver;

/**
 * Launches the local Prirono client by binding the StreamService (StreamServiceDebug when
 * debugging, which logs to logcat): once bound, it registers for the client's OSA port and
 * shutdown, connects the system to 127.0.0.1 on the port the service reports and tells the
 * port listener. The Runnable from arClosePrironoService unbinds the service again.
 */
public class PrironoServiceStartStop extends PrironoLauncher {
    private static final String LOGTAG = "OctoService";
    private static final String LOCALHOST = "127.0.0.1";

    private final Context context;
    private final ProblemListener problemListener;
    private final PrironoPortListener portListener;
    private final boolean debug;
    private final OctoLogMessageReceiver logger;

    private Connector connector;
    private IPrironoService service;
    private boolean bound;

    private final ISetPortCallback setPortCallback = new ISetPortCallback.Stub() {
        @Override
        public void setPort(int port) {
            portBound(port);
        }
    };

    private final IErrorCallback errorCallback = new IErrorCallback.Stub() {
        @Override
        public void didShutdown() {
            logger.log(LOGTAG, "Prirono client has shut down");
            report(AndroidProblem.octoClientShutdown());
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            logger.log(LOGTAG, "Connected to " + name);
            IPrironoService s = IPrironoService.Stub.asInterface(binder);
            synchronized (PrironoServiceStartStop.this) {
                service = s;
            }
            register(s);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.log(LOGTAG, "Lost connection to " + name);
            synchronized (PrironoServiceStartStop.this) {
                service = null;
            }
            report(AndroidProblem.connectionLost());
        }
    };

    public PrironoServiceStartStop(Context context, ProblemListener problemListener,
            PrironoPortListener portListener, boolean debug, OctoLogMessageReceiver logger) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.problemListener = problemListener;
        this.portListener = portListener;
        this.debug = debug;
        this.logger = logger;
    }

    /**
     * Binds the service, or, when it is bound already, asks it again for the port of the client
     * (which it may have restarted meanwhile).
     */
    @Override
    public void launchPrironoClient(Connector connector) {
        IPrironoService s;
        boolean bind;
        synchronized (this) {
            this.connector = connector;
            s = service;
            bind = !bound;
            bound = true;
        }
        if (!bind) {
            if (s != null) {
                register(s);
            }
            return;
        }
        Intent intent = new Intent(context, debug ? StreamServiceDebug.class : StreamService.class);
        logger.log(LOGTAG, "Binding " + intent.getComponent());
        boolean ok;
        try {
            ok = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logger.log(LOGTAG, "Not allowed to bind the Prirono service: " + e.getMessage());
            ok = false;
        }
        if (!ok) {
            synchronized (this) {
                bound = false;
            }
            context.unbindService(connection);
            report(AndroidProblem.bindError());
        }
    }

    /** A task that unbinds the service; the service stops itself once no one is bound. */
    public Runnable arClosePrironoService() {
        return new Runnable() {
            @Override
            public void run() {
                boolean unbind;
                synchronized (PrironoServiceStartStop.this) {
                    unbind = bound;
                    bound = false;
                    service = null;
                    connector = null;
                }
                if (unbind) {
                    logger.log(LOGTAG, "Unbinding the Prirono service");
                    context.unbindService(connection);
                }
            }
        };
    }

    private void register(IPrironoService s) {
        try {
            s.startPrironoClient(setPortCallback, errorCallback);
        } catch (RemoteException e) {
            logger.log(LOGTAG, "Prirono service died: " + e);
            report(AndroidProblem.connectionLost());
        }
    }

    private void portBound(int port) {
        Connector c;
        synchronized (this) {
            c = connector;
        }
        logger.log(LOGTAG, "Prirono client listens on port " + port);
        if (c != null) {
            c.connect(LOCALHOST, port);
        }
        if (portListener != null) {
            portListener.onPortBound(LOCALHOST, port);
        }
    }

    private void report(Problem problem) {
        if (problemListener != null) {
            problemListener.gotProblem(problem);
        }
    }
}
