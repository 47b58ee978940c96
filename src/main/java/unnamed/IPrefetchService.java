/*
 * Carries prefetch service calls across processes through Android Binder. A client gets an
 * IPrefetchService from asInterface(), which is the local Stub when it lives in the same process
 * and otherwise a Proxy. The Proxy writes the interface token and the arguments into a Parcel and
 * transacts by code. The Stub's onTransact() checks the token, reads the arguments in the same
 * order, calls the real method and writes the reply. Each Proxy call blocks and reads back any
 * remote exception before it returns.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface to the prefetch service. Proxy writes and onTransact() reads each call's
 * arguments in the same order.
 */
public interface IPrefetchService extends IInterface {
    /**
     * The size limits travel as longs and the recent-game age as an int, and the Parcel layout
     * depends on this order.
     */
    void startPrefetch(long defaultGameSize, long maxFolderSize, long maxDevicePercentage, int recentGameAge) throws RemoteException;

    void prefetchGames(List<String> gameUids) throws RemoteException;

    void registerCallback(PrefetchCallback callback) throws RemoteException;

    CachedResource getCachedResource(String uri) throws RemoteException;

    /**
     * This is the service side: a subclass implements the four methods and hands this Binder to
     * clients.
     */
    static abstract class Stub extends Binder implements IPrefetchService {
        /**
         * Both sides must agree on this token, because enforceInterface() rejects transactions
         * written with a different one.
         */
        private static final String DESCRIPTOR = "com.zaltanor.androidnative.manager.cache.IPrefetchService";

        /**
         * These codes are the wire protocol, so both processes must use the same numbering.
         */
        static final int TRANSACTION_startPrefetch = 1;
        static final int TRANSACTION_prefetchGames = 2;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_getCachedResource = 4;

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and a Proxy otherwise.
         */
        public static IPrefetchService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface() only finds an object registered by attachInterface() in this
            // process, so a remote binder falls through to the Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPrefetchService) {
                return (IPrefetchService) iin;
            }
            return new Proxy(obj);
        }

        public Stub() {
            // Registering this object under the descriptor lets asInterface() return it directly
            // instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
                // with the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startPrefetch:
                    data.enforceInterface(DESCRIPTOR);
                    // Three longs, then one int, in the order Proxy.startPrefetch() writes them.
                    this.startPrefetch(data.readLong(), data.readLong(), data.readLong(), data.readInt());
                    // writeNoException() comes before any result, because the proxy calls
                    // readException() first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_prefetchGames:
                    data.enforceInterface(DESCRIPTOR);
                    // Pairs with writeStringList() in the proxy.
                    this.prefetchGames(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null callback, because asInterface() returns null
                    // for null.
                    this.registerCallback(PrefetchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCachedResource:
                    data.enforceInterface(DESCRIPTOR);
                    CachedResource resource = this.getCachedResource(data.readString());
                    reply.writeNoException();
                    // A leading int marks presence: 1 is followed by the resource, 0 means null.
                    // The proxy reads this marker first.
                    if (resource != null) {
                        reply.writeInt(1);
                        resource.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the client side: it wraps the remote binder and turns each method call into one
         * transaction.
         */
        static class Proxy implements IPrefetchService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startPrefetch(long defaultGameSize, long maxFolderSize, long maxDevicePercentage, int recentGameAge) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Parcels come from a pool, so both are recycled in finally, even when transact()
                // throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(defaultGameSize);
                    data.writeLong(maxFolderSize);
                    data.writeLong(maxDevicePercentage);
                    data.writeInt(recentGameAge);
                    // Flags of 0 make this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_startPrefetch, data, reply, 0);
                    // Rethrows any exception the service reported in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prefetchGames(List<String> gameUids) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The list is written as a length followed by each string, which
                    // createStringArrayList() reads back.
                    data.writeStringList(gameUids);
                    remote.transact(TRANSACTION_prefetchGames, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(PrefetchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CachedResource getCachedResource(String uri) throws RemoteException {
                // Stays null when the service reports no resource.
                CachedResource result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    remote.transact(TRANSACTION_getCachedResource, data, reply, 0);
                    reply.readException();
                    // 0 means the service had no resource, so null is returned.
                    if (reply.readInt() != 0) {
                        // CachedResource rebuilds itself from the reply through its CREATOR,
                        // mirroring writeToParcel() on the service side.
                        result = CachedResource.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
