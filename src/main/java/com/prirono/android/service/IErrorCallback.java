package com.prirono.android.service;

/**
 * Binder interface through which StreamService tells a bound client that the local client has shut down, written out as the AIDL compiler makes it from
 * <pre>
 * interface IErrorCallback {
 *     void didShutdown();
 * }
 * </pre>
 */
public interface IErrorCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.prirono.android.service.IErrorCallback {
        private static final java.lang.String DESCRIPTOR = "com.prirono.android.service.IErrorCallback";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.prirono.android.service.IErrorCallback interface,
         * generating a proxy if needed.
         */
        public static com.prirono.android.service.IErrorCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.prirono.android.service.IErrorCallback))) {
                return ((com.prirono.android.service.IErrorCallback) iin);
            }
            return new com.prirono.android.service.IErrorCallback.Stub.Proxy(obj);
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
                case TRANSACTION_didShutdown: {
                    data.enforceInterface(DESCRIPTOR);
                    this.didShutdown();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.prirono.android.service.IErrorCallback {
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
            public void didShutdown() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_didShutdown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_didShutdown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void didShutdown() throws android.os.RemoteException;
}
