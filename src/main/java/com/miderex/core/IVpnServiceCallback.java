/*
 * Carries the VPN service's notices to a client across a binder boundary. The service holds an
 * IVpnServiceCallback, a Stub or Proxy from this file, and calls its methods. A Proxy writes each
 * call's arguments into a Parcel and sends it with a transaction code. The client's Stub subclass
 * gets the Parcel in onTransact, reads the arguments back in the same order and calls its own
 * implementation. Both ends must use the same descriptor and transaction codes.
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.ProxyQos;

import java.util.List;

/**
 * Callback the client registers with the VPN service: running state changes, QoS replies and traffic. The
 * Stub is written as the aidl tool would write it.
 */
public interface IVpnServiceCallback extends IInterface {

    /**
     * State codes: 0 stopped, 1 connecting, 2 running, 4 stopped or failed.
     */
    void onRunningStateChanged(int state) throws RemoteException;

    void onQosResult(String requestId, List<ProxyQos> result) throws RemoteException;

    /**
     * The running tunnel's traffic: bytes per second sent and received, and the time it has been up.
     * A client that shows no traffic leaves it out.
     */
    default void onTrafficChanged(long sentBytes, long receivedBytes, long durationMs) throws RemoteException {
    }

    /**
     * Receiving side: a client subclasses Stub and implements the three callbacks, and the binder
     * runtime calls onTransact for each incoming call.
     */
    abstract class Stub extends Binder implements IVpnServiceCallback {
        private static final String DESCRIPTOR = "com.miderex.core.IVpnServiceCallback";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, so
         * onRunningStateChanged is FIRST_CALL_TRANSACTION and onTrafficChanged is
         * FIRST_CALL_TRANSACTION + 2. Renumbering one desynchronises any peer still using the old
         * numbers.
         */
        static final int TRANSACTION_onRunningStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onQosResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTrafficChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, queryLocalInterface returns the Stub itself and
         * calls are direct; otherwise each call goes through a Proxy and a Parcel.
         */
        public static IVpnServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnServiceCallback) {
                return (IVpnServiceCallback) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onRunningStateChanged: {
                    // enforceInterface checks that the sender wrote this DESCRIPTOR as its
                    // interface token, so a Parcel meant for another interface is rejected before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onRunningStateChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQosResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    // The list is rebuilt with ProxyQos.CREATOR; a list the Proxy wrote as null
                    // arrives as null here, so implementations must allow a null result.
                    List<ProxyQos> result = data.createTypedArrayList(ProxyQos.CREATOR);
                    this.onQosResult(requestId, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrafficChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three longs are read in the order the Proxy writes them: sent, received,
                    // duration. Swapping either side's order would swap the values silently.
                    this.onTrafficChanged(data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRunningStateChanged(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Flag 0 makes the call synchronous, so the caller waits until the client's method
                // returns, and readException rethrows any exception the client wrote back. The
                // finally block recycles both Parcels even when transact throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    mRemote.transact(TRANSACTION_onRunningStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQosResult(String requestId, List<ProxyQos> result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestId);
                    data.writeTypedList(result);
                    mRemote.transact(TRANSACTION_onQosResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrafficChanged(long sentBytes, long receivedBytes, long durationMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(sentBytes);
                    data.writeLong(receivedBytes);
                    data.writeLong(durationMs);
                    mRemote.transact(TRANSACTION_onTrafficChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
