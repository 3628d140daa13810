package com.prirono.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binder interface marshals the callbacks across a binder that is not in this process. */
@RunWith(RobolectricTestRunner.class)
public class IPrironoServiceTest {

    /** A binder that only forwards transactions, as one from another process would. */
    private static IBinder remote(final Binder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void aCallThroughTheProxyHandsTheCallbacksToTheService() throws Exception {
        final int[] port = {0};
        final ISetPortCallback[] received = {null};
        final IErrorCallback[] error = {null};
        IPrironoService.Stub service = new IPrironoService.Stub() {
            @Override
            public void startPrironoClient(ISetPortCallback setPort, IErrorCallback notifyError) throws RemoteException {
                received[0] = setPort;
                error[0] = notifyError;
                setPort.setPort(7137);
            }
        };
        assertSame(service, IPrironoService.Stub.asInterface(service));
        IPrironoService proxy = IPrironoService.Stub.asInterface(remote(service));
        assertFalse(proxy instanceof IPrironoService.Stub);

        proxy.startPrironoClient(ISetPortCallback.Stub.asInterface(remote(new ISetPortCallback.Stub() {
            @Override
            public void setPort(int value) {
                port[0] = value;
            }
        })), null);

        assertEquals(7137, port[0]);
        assertFalse(received[0] instanceof ISetPortCallback.Stub);
        assertNull(error[0]);
    }
}
