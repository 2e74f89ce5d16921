/*
 * Defines a Binder interface of 23 calls, each taking zero to four arguments and returning an int,
 * except getVersion, which returns a String. It also holds the Stub that a service subclasses and
 * the Proxy that callers receive from asInterface. A Proxy call writes the interface token and its
 * arguments into a Parcel, sends them under a transaction code, then reads an exception header and
 * the result. On the service side, onTransact matches the same code, checks the token, reads the
 * arguments in the same order, runs the method and writes the reply. Stub, Proxy and the
 * TRANSACTION_ constants must agree on every code, argument type and argument order.
 */
package com.garlelin.belsalor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PmControlService  extends IInterface{
    /**
     * On the service side, a concrete subclass implements the 23 interface methods. Incoming
     * transactions arrive in onTransact, which decodes them and calls those methods.
     */
    public static abstract class Stub extends Binder implements PmControlService {
        public Stub() {
        }

        /**
         * A null binder gives null. In the same process, queryLocalInterface returns the Stub
         * itself, so calls run directly without parceling. Across processes the binder is wrapped
         * in Proxy, which marshals every call.
         */
        public static PmControlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.garlelin.belsalor.IPmControlService");
                return iin instanceof PmControlService ? (PmControlService) iin : new Proxy(obj);

            }
        }

        /**
         * Dispatch is by transaction code. Each handled case returns true so that the caller's
         * transact reports success. Each case writes writeNoException before its result because
         * Proxy calls readException before it reads the value. For example, setVolume arrives as
         * FIRST_CALL_TRANSACTION + 13, which is 14 because FIRST_CALL_TRANSACTION is 1; it reads
         * one int and replies with one int.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case TRANSACTION_GETVERSION:
                    // enforceInterface reads the token that Proxy wrote with writeInterfaceToken
                    // and throws SecurityException if it is not this descriptor. That way a parcel
                    // meant for another interface is never decoded as arguments.
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    String _result17 = this.getVersion();
                    reply.writeNoException();
                    // This is the only reply that carries a String instead of an int, so
                    // Proxy.getVersion reads it with readString.
                    reply.writeString(_result17);
                    return true;

                case TRANSACTION_OPEN:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    // The path is read as a String to match the writeString in Proxy.open; a null
                    // sent by the caller comes back as null.
                    int _result245 = this.open(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result245);
                    return true;

                case TRANSACTION_GETMODE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result16 = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(_result16);
                    return true;
                // getCount travels under TRANSACTION_ETCOUNT, the same constant that
                // Proxy.getCount sends.
                case TRANSACTION_ETCOUNT:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result15 = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(_result15);
                    return true;
                case TRANSACTION_PAUSE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result14 = this.pause();
                    reply.writeNoException();
                    reply.writeInt(_result14);
                    return true;
                case TRANSACTION_START:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result13 = this.start();
                    reply.writeNoException();
                    reply.writeInt(_result13);
                    return true;
                case TRANSACTION_REBOOT:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result12 = this.reboot();
                    reply.writeNoException();
                    reply.writeInt(_result12);
                    return true;
                case TRANSACTION_SETMODE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result11 = this.setMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result11);
                    return true;
                case TRANSACTION_GETLATENCY:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result10 = this.getLatency();
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                case TRANSACTION_GETBATTERY:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result9 = this.getBattery();
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    return true;

                // Like the other single-argument setters, the int is passed to the service
                // unchecked, and the service's int result goes back unchanged.
                case TRANSACTION_SETMUTE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result8 = this.setMute(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;

                case TRANSACTION_SETPARAM:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    // Java evaluates the two readInt calls left to right, so the first int Proxy
                    // wrote becomes the first parameter. Swapping the writes in Proxy.setParam
                    // would silently swap the two values.
                    int _result7 = this.setParam(data.readInt(),data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result7);
                    return true;
                case TRANSACTION_SETEFFECT:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result6 = this.setEffect(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;

                // The dispatcher applies no range check to the volume; any int the caller sent
                // reaches setVolume.
                case TRANSACTION_SETVOLUME:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result5 = this.setVolume(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;

                case TRANSACTION_SETCHANNEL:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result4 = this.setChannel(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case TRANSACTION_GETSTATE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result3 = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_STOP:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result2 = this.stop();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;

                case TRANSACTION_GETERRORCODE:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result1 = this.getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case TRANSACTION_CONFIG:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    // Four ints are read in argument order, matching the four writeInt calls in
                    // Proxy.configure. The parcel carries no count or tags, so order alone decides
                    // which value lands in which parameter.
                    int _result = this.configure(data.readInt(),data.readInt(),data.readInt(),data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;

                case TRANSACTION_GETLEVEL:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result18 = this.getLevel();
                    reply.writeNoException();
                    reply.writeInt(_result18);
                    return true;

                case TRANSACTION_SETSAMPLERATE:

                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    int _result19 = this.setSampleRate(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result19);
                    return true;
                case TRANSACTION_SETDEVICENAME:

                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    // setDeviceName takes its String the same way open does, and a null name
                    // arrives as null.
                    int _result20 = this.setDeviceName(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result20);
                    return true;
                case TRANSACTION_seek:
                    data.enforceInterface("com.garlelin.belsalor.IPmControlService");
                    // The argument is read as a long, eight bytes in the parcel, matching the
                    // writeLong in Proxy.seek; reading it with readInt would take the wrong width.
                    int _result21 = this.seek(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result21);
                    return true;

                // INTERFACE_TRANSACTION is the system code a caller uses to ask a binder for its
                // descriptor. It is answered without enforceInterface and without an exception
                // header, with only the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.garlelin.belsalor.IPmControlService");
                    return true;
            }

            // Any other code, including anything above FIRST_CALL_TRANSACTION + 22, goes to
            // Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

         /**
          * On the client side, Proxy holds the remote IBinder and turns each interface call into
          * one transact. Every method follows the same sequence: obtain two parcels, write the
          * token and arguments, transact, readException, read the result, recycle.
          */
         private static class Proxy implements PmControlService {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public IBinder asBinder() {
                // Returning the wrapped binder lets this proxy be handed on or compared as that
                // same remote object.
                return remote;
            }

            @Override
            public int getState() throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, even when
                // transact throws RemoteException or readException rethrows an exception from the
                // reply.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result1;
                try {
                    // The token must be written first because onTransact calls enforceInterface
                    // before it reads anything else.
                    data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                    // Flags 0 makes this a two-way call, so the calling thread waits until the
                    // service has written the reply.
                    this.remote.transact(TRANSACTION_GETSTATE,data,reply,0);
                    // readException consumes the header written by writeNoException and throws if
                    // the reply carries an exception instead. The readInt after it therefore runs
                    // only on success.
                    reply.readException();
                    result1 = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // result1 is set only inside try; if transact or readException throws, the
                // exception leaves the method and this return is never reached.
                return  result1;
            }

            @Override
            public int configure(int i, int i1, int i2, int i3) throws RemoteException {
                // The result is declared outside try so it can be returned after the finally block
                // has recycled both parcels.
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                    // The ints are written in parameter order i, i1, i2, i3, and onTransact reads
                    // them back in that order into configure's four parameters.
                    _data.writeInt(i);
                    _data.writeInt(i1);
                    _data.writeInt(i2);
                    _data.writeInt(i3);
                    this.remote.transact(TRANSACTION_CONFIG, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public int getErrorCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result2;
                try {
                    data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                    this.remote.transact(TRANSACTION_GETERRORCODE,data,reply,0);
                    reply.readException();
                    result2 = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result2;
            }

             @Override
             public int getMode() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_GETMODE, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int reboot() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // Like start, stop and the other getters, this call writes only the token and
                     // reads one int back.
                     this.remote.transact(TRANSACTION_REBOOT, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setDeviceName(String device) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // writeString accepts null, so a null device name reaches the service as null
                     // instead of failing here.
                     _data.writeString(device);
                     this.remote.transact(TRANSACTION_SETDEVICENAME, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setVolume(int i) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // The volume is the only payload after the token. For example, setVolume(5)
                     // sends code 14 with the value 5 and returns whatever int the service
                     // replies.
                     _data.writeInt(i);
                     this.remote.transact(TRANSACTION_SETVOLUME, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int start() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_START, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int stop() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_STOP, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setParam(int mode, int value) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // mode is written before value because the two readInt calls in onTransact
                     // depend on that order.
                     _data.writeInt(mode);
                     _data.writeInt(value);
                     this.remote.transact(TRANSACTION_SETPARAM, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setMode(int mode) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     _data.writeInt(mode);
                     this.remote.transact(TRANSACTION_SETMODE, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setEffect(int effect) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     _data.writeInt(effect);
                     this.remote.transact(TRANSACTION_SETEFFECT, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setChannel(int channel) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     _data.writeInt(channel);
                     this.remote.transact(TRANSACTION_SETCHANNEL, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public String getVersion() throws RemoteException {
                 String result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_GETVERSION, _data, _reply, 0);
                     _reply.readException();
                     // The result can be null if the service returned null, since writeString and
                     // readString both carry null.
                     result = _reply.readString();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setSampleRate(int rate) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     _data.writeInt(rate);
                     // rate is sent as a plain int, and nothing on this side checks its range.
                     this.remote.transact(TRANSACTION_SETSAMPLERATE, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int getCount() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // The code is TRANSACTION_ETCOUNT, which onTransact routes to getCount.
                     this.remote.transact(TRANSACTION_ETCOUNT, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int getLevel() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_GETLEVEL, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int getBattery() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_GETBATTERY, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int setMute(int type) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     _data.writeInt(type);
                     this.remote.transact(TRANSACTION_SETMUTE, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int pause() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     this.remote.transact(TRANSACTION_PAUSE, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

            @Override
            public int open(String path) throws RemoteException {
                 int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                    // The path is sent as a String and read back with readString in onTransact
                    // before open runs.
                    _data.writeString(path);
                    this.remote.transact(TRANSACTION_OPEN, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

             @Override
             public int seek(long progress) throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // Progress goes out as a 64-bit long, so values beyond int range survive the
                     // trip; the service side reads it with readLong.
                     _data.writeLong(progress);
                     this.remote.transact(TRANSACTION_seek, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

             @Override
             public int getLatency() throws RemoteException {
                 int result;
                 Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
                 try {
                     _data.writeInterfaceToken("com.garlelin.belsalor.IPmControlService");
                     // getLatency uses FIRST_CALL_TRANSACTION + 8, which is 9.
                     this.remote.transact(TRANSACTION_GETLATENCY, _data, _reply, 0);
                     _reply.readException();
                     result = _reply.readInt();
                 } finally {
                     _reply.recycle();
                     _data.recycle();
                 }
                 return result;
             }

         }
        /**
         * Transaction codes are FIRST_CALL_TRANSACTION plus an offset from 0 to 22, one for each
         * method. Each value must be distinct and identical in Stub and Proxy, or a call would run
         * the wrong method or fall through to Binder.onTransact.
         */
        private static final int TRANSACTION_GETSTATE = (FIRST_CALL_TRANSACTION + 15);
        private static final int TRANSACTION_STOP = (FIRST_CALL_TRANSACTION + 16);
        private static final int TRANSACTION_GETERRORCODE = (FIRST_CALL_TRANSACTION + 17);
        private static final int TRANSACTION_CONFIG = (FIRST_CALL_TRANSACTION + 18);
        private static final int TRANSACTION_GETLEVEL = (FIRST_CALL_TRANSACTION + 19);
        private static final int TRANSACTION_SETSAMPLERATE = (FIRST_CALL_TRANSACTION + 20);
        private static final int TRANSACTION_SETDEVICENAME = (FIRST_CALL_TRANSACTION + 21);
        private static final int TRANSACTION_OPEN = (FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_GETMODE = (FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_ETCOUNT = (FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_PAUSE = (FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_START = (FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_REBOOT = (FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_SETMODE = (FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_GETLATENCY= (FIRST_CALL_TRANSACTION + 8);
        private static final int TRANSACTION_GETBATTERY = (FIRST_CALL_TRANSACTION + 9);
        private static final int TRANSACTION_SETMUTE = (FIRST_CALL_TRANSACTION + 10);
        private static final int TRANSACTION_SETPARAM = (FIRST_CALL_TRANSACTION + 11);
        private static final int TRANSACTION_SETEFFECT = (FIRST_CALL_TRANSACTION + 12);
        private static final int TRANSACTION_SETVOLUME = (FIRST_CALL_TRANSACTION + 13);
        private static final int TRANSACTION_SETCHANNEL = (FIRST_CALL_TRANSACTION + 14);
        /**
         * getVersion has offset 0, the lowest code. It is declared last, but the number, not the
         * order of declaration, decides the code.
         */
        private static final int TRANSACTION_GETVERSION = (FIRST_CALL_TRANSACTION + 0);
        /**
         * seek has the highest code, offset 22. IBinder.FIRST_CALL_TRANSACTION is the same
         * constant the other lines reach through Binder, because Binder implements IBinder.
         */
        private static final int TRANSACTION_seek = (IBinder.FIRST_CALL_TRANSACTION + 22);
    }

    /**
     * Both a Stub subclass and Proxy implement these methods. Each can throw RemoteException when
     * the call crosses processes, and the int results are whatever the service returns, with no
     * meaning fixed here.
     */
    int getState() throws RemoteException;
    int configure(int paramInt1, int paramInt2, int paramInt3, int paramInt4) throws RemoteException;
    int getErrorCode() throws RemoteException;
    int getMode() throws RemoteException;
    int reboot() throws RemoteException;
    int setDeviceName(String paramString) throws RemoteException;
    int setVolume(int paramInt) throws RemoteException;
    int start() throws RemoteException;
    int stop() throws RemoteException;
    int setParam(int paramInt1, int paramInt2) throws RemoteException;
    int setMode(int paramInt) throws RemoteException;
    int setEffect(int paramInt) throws RemoteException;
    int setChannel(int paramInt) throws RemoteException;
    String getVersion() throws RemoteException;
    int setSampleRate(int paramInt) throws RemoteException;
    int getCount() throws RemoteException;
    int getLevel() throws RemoteException;
    int getBattery() throws RemoteException;
    int setMute(int paramInt) throws RemoteException;
    int pause() throws RemoteException;
    int open(String path) throws RemoteException;
    /**
     * progress is the only long parameter in the interface, so seek is the only call that writes
     * eight bytes of payload.
     */
    int seek(long progress) throws RemoteException;
    int getLatency() throws RemoteException;
}
