package com.prirono.android.service;

/**
 * Binder interface of StreamService: a client registers its callbacks for the OSA port and for the local client's shutdown, written out as the AIDL compiler makes it from
 * <pre>
 * interface IPrironoService {
 *     void startPrironoClient(com.prirono.android.service.ISetPortCallback setPort, com.prirono.android.service.IErrorCallback notifyError);
 * }
 * </pre>
 */
public interface IPrironoService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.prirono.android.service.IPrironoService {
        private static final java.lang.String DESCRIPTOR = "com.prirono.android.service.IPrironoService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.prirono.android.service.IPrironoService interface,
         * generating a proxy if needed.
         */
        public static com.prirono.android.service.IPrironoService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.prirono.android.service.IPrironoService))) {
                return ((com.prirono.android.service.IPrironoService) iin);
            }
            return new com.prirono.android.service.IPrironoService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startPrironoClient: {
                    data.enforceInterface(DESCRIPTOR);
                    com.prirono.android.service.ISetPortCallback _arg0;
                    _arg0 = com.prirono.android.service.ISetPortCallback.Stub.asInterface(data.readStrongBinder());
                    com.prirono.android.service.IErrorCallback _arg1;
                    _arg1 = com.prirono.android.service.IErrorCallback.Stub.asInterface(data.readStrongBinder());
                    this.startPrironoClient(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.prirono.android.service.IPrironoService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startPrironoClient(com.prirono.android.service.ISetPortCallback setPort, com.prirono.android.service.IErrorCallback notifyError) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((setPort != null)) ? (setPort.asBinder()) : (null)));
                    _data.writeStrongBinder((((notifyError != null)) ? (notifyError.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startPrironoClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_startPrironoClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void startPrironoClient(com.prirono.android.service.ISetPortCallback setPort, com.prirono.android.service.IErrorCallback notifyError) throws android.os.RemoteException;
}
