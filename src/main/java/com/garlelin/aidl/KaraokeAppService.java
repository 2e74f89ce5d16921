/*
 * Defines a four-call Binder interface and its AIDL plumbing. Callers turn an IBinder into an
 * implementation with Stub.asInterface, which returns the object itself when it lives in this
 * process and otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends a numbered transaction, then reads back the exception
 * marker and any int result. Stub.onTransact decodes the same numbers on the service side and
 * calls the abstract method. The transaction codes 1 to 4 and the descriptor string must match on
 * both sides, or existing callers break.
 */
package com.garlelin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KaraokeAppService extends IInterface {

    int getCount() throws RemoteException;

    int getVersion() throws RemoteException;

    void reset() throws RemoteException;

    void setTrackName(String str) throws RemoteException;

    abstract class Stub extends Binder implements KaraokeAppService {
        /**
         * Interface token that every Proxy call writes and that enforceInterface checks before
         * each dispatch; a peer using a different string has its transactions rejected with an
         * exception.
         */
        private static final String DESCRIPTOR = "com.garlelin.karaoke.voice.IPmKaraokeAppService";

        public static KaraokeAppService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null local interface of this type means the object is in the same process, so
            // calls go straight to it with no Parcel marshalling; otherwise a Proxy marshals every
            // call.
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof KaraokeAppService)) {
                return new Proxy(binder);
            }
            return (KaraokeAppService) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1–4 mirror the Proxy's transact codes: 1 setTrackName, 2 getVersion, 3 reset,
            // 4 getCount. Each case checks the token first and writes the no-exception marker
            // before any result, so the Proxy's readException-then-readInt order lines up.
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    setTrackName(data.readString());
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    int version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    break;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    int count = getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    break;
                // The framework's descriptor query carries no token, so this case skips
                // enforceInterface and replies with the descriptor only.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        private static class Proxy implements KaraokeAppService {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.garlelin.aidl.KaraokeAppService
            public void setTrackName(String str) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    this.binder.transact(1, data, reply, 0);
                    // With flag 0 the call is synchronous and blocks until the reply arrives;
                    // readException rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.garlelin.aidl.KaraokeAppService
            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                    // The int is read only after the exception marker, matching the write order in
                    // onTransact case 2.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.garlelin.aidl.KaraokeAppService
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.garlelin.aidl.KaraokeAppService
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
