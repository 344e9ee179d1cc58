/*
 * Defines the calls a client makes on the VPN service and the binder plumbing that carries them
 * between processes. The client wraps the service's IBinder with Stub.asInterface and calls
 * methods on the resulting Proxy, which writes the arguments into a Parcel and sends them with the
 * method's transaction code. The service's Stub subclass reads the arguments back in onTransact in
 * the same order and runs the call, writing return values after the no-exception header. register
 * passes an IVpnServiceCallback binder, so the service can later reach the client through the
 * callback interface.
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.ProxyHostConfig;
import com.miderex.core.model.RealTimeTrafficLog;

import java.util.List;

/**
 * The binder interface of the VPN service, as the client calls it. The Stub is written as the aidl
 * tool would write it.
 */
public interface IVpnServiceInterface extends IInterface {

    void replaceOtherVpn() throws RemoteException;

    void stopVpn(int reason) throws RemoteException;

    int getRunningState() throws RemoteException;

    void getQos(String requestId, List<com.miderex.core.model.Proxy> proxies) throws RemoteException;

    boolean removeAllBypassHosts() throws RemoteException;

    void changeProxyApps(List<String> whiteList, List<String> blackList, boolean restart) throws RemoteException;

    void register(IVpnServiceCallback callback) throws RemoteException;

    void connectVpn(RealTimeTrafficLog log, List<com.miderex.core.model.Proxy> proxies, boolean isForceReconnect, ProxyHostConfig config) throws RemoteException;

    void changeVpnNotification(boolean enable) throws RemoteException;

    /**
     * The service implements the nine methods in a Stub subclass. Each incoming transaction is
     * routed to them by onTransact.
     */
    abstract class Stub extends Binder implements IVpnServiceInterface {
        private static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterface";

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position. Because
         * FIRST_CALL_TRANSACTION is 1, getQos is 1 + 3 = 4. Inserting a method in the middle
         * shifts every later code, so new methods go at the end and both ends must agree.
         */
        static final int TRANSACTION_replaceOtherVpn = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopVpn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getRunningState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getQos = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeAllBypassHosts = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_changeProxyApps = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_connectVpn = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_changeVpnNotification = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the local Stub, so calls
         * skip marshalling, and any other binder is wrapped in a Proxy.
         */
        public static IVpnServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnServiceInterface) {
                return (IVpnServiceInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the binder runtime's request for the interface name,
                // answered with DESCRIPTOR and no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_replaceOtherVpn: {
                    data.enforceInterface(DESCRIPTOR);
                    this.replaceOtherVpn();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopVpn: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopVpn(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRunningState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getRunningState();
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getQos: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    // A null list written by the Proxy arrives as null, and an empty list arrives
                    // as an empty list.
                    List<com.miderex.core.model.Proxy> proxies = data.createTypedArrayList(com.miderex.core.model.Proxy.CREATOR);
                    this.getQos(requestId, proxies);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAllBypassHosts: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.removeAllBypassHosts();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. The Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_changeProxyApps: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> whiteList = data.createStringArrayList();
                    List<String> blackList = data.createStringArrayList();
                    // The two string lists and the restart flag are read in the order
                    // changeProxyApps writes them.
                    boolean restart = data.readInt() != 0;
                    this.changeProxyApps(whiteList, blackList, restart);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming callback binder is turned back into an IVpnServiceCallback. In
                    // another process this gives a callback Proxy whose calls go back to the
                    // client, and a null binder gives a null callback.
                    this.register(IVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectVpn: {
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable Parcelable is preceded by a presence int. With 1, the object's
                    // fields follow and CREATOR rebuilds it, and with 0, nothing follows and the
                    // argument is null. Skipping the marker would make the next read take the
                    // wrong bytes.
                    RealTimeTrafficLog log = data.readInt() != 0 ? RealTimeTrafficLog.CREATOR.createFromParcel(data) : null;
                    List<com.miderex.core.model.Proxy> proxies = data.createTypedArrayList(com.miderex.core.model.Proxy.CREATOR);
                    boolean isForceReconnect = data.readInt() != 0;
                    ProxyHostConfig config = data.readInt() != 0 ? ProxyHostConfig.CREATOR.createFromParcel(data) : null;
                    this.connectVpn(log, proxies, isForceReconnect, config);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeVpnNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    this.changeVpnNotification(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here go to Binder's own handling, which does not dispatch them
                // to any of the methods above.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side: the client's handle on the service's binder. Each method marshals its
         * arguments, makes a synchronous transaction and unmarshals any result.
         */
        private static class Proxy implements IVpnServiceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void replaceOtherVpn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so transact blocks until the service's
                    // method has returned. Long work in the service therefore stalls the calling
                    // thread.
                    mRemote.transact(TRANSACTION_replaceOtherVpn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopVpn(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_stopVpn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getRunningState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRunningState, data, reply, 0);
                    // readException rethrows an exception the service reported. Only if none was
                    // reported is the int result read, which is why the Stub writes the header
                    // first.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getQos(String requestId, List<com.miderex.core.model.Proxy> proxies) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestId);
                    data.writeTypedList(proxies);
                    mRemote.transact(TRANSACTION_getQos, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAllBypassHosts() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_removeAllBypassHosts, data, reply, 0);
                    reply.readException();
                    // Decodes the int the Stub wrote, so any nonzero value means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void changeProxyApps(List<String> whiteList, List<String> blackList, boolean restart) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the same order the Stub reads them: allowed list, excluded list,
                    // then the restart flag as 1 or 0.
                    data.writeStringList(whiteList);
                    data.writeStringList(blackList);
                    data.writeInt(restart ? 1 : 0);
                    mRemote.transact(TRANSACTION_changeProxyApps, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void register(IVpnServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback crosses as a binder object and not as data. A null callback is
                    // sent as a null binder, which the Stub turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectVpn(RealTimeTrafficLog log, List<com.miderex.core.model.Proxy> proxies, boolean isForceReconnect, ProxyHostConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence marker: 1 followed by the log's fields, or 0 alone for a null log.
                    // The Stub checks this marker before calling RealTimeTrafficLog.CREATOR.
                    if (log != null) {
                        data.writeInt(1);
                        log.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The proxies, the force flag and the config follow in the exact order the
                    // Stub's connectVpn case reads them.
                    data.writeTypedList(proxies);
                    data.writeInt(isForceReconnect ? 1 : 0);
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_connectVpn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void changeVpnNotification(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The enable flag travels as 1 or 0, and the Stub treats any nonzero value as
                    // true.
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_changeVpnNotification, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
