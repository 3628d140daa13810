package com.prirono.android.service;

/**
 * Binder interface through which StreamService tells a bound client the port of the local client's OSA, written out as the AIDL compiler makes it from
 * <pre>
 * interface ISetPortCallback {
 *     void setPort(int port);
 * }
 * </pre>
 */
public interface ISetPortCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.prirono.android.service.ISetPortCallback {
        private static final java.lang.String DESCRIPTOR = "com.prirono.android.service.ISetPortCallback";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.prirono.android.service.ISetPortCallback interface,
         * generating a proxy if needed.
         */
        public static com.prirono.android.service.ISetPortCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.prirono.android.service.ISetPortCallback))) {
                return ((com.prirono.android.service.ISetPortCallback) iin);
            }
            return new com.prirono.android.service.ISetPortCallback.Stub.Proxy(obj);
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
                case TRANSACTION_setPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setPort(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.prirono.android.service.ISetPortCallback {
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
            public void setPort(int port) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(port);
                    mRemote.transact(Stub.TRANSACTION_setPort, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_setPort = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void setPort(int port) throws android.os.RemoteException;
}
