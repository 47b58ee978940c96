/*
 * Binder interface through which a prefetch service reports each prefetched resource URL to its
 * client. Stub is the receiving side: it attaches itself under DESCRIPTOR and maps transaction
 * code 1 to onPrefetched. Proxy is the sending side: it writes the interface token and the URL
 * into a Parcel and makes a blocking transact. asInterface picks between the two.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrefetchCallback extends IInterface {
    void onPrefetched(String resourceUrl) throws RemoteException;

    static abstract class Stub extends Binder implements PrefetchCallback {
        private static final String DESCRIPTOR = "com.zaltanor.androidnative.manager.cache.IPrefetchCallback";
        static final int TRANSACTION_onPrefetched = 1;

        public static PrefetchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so it is returned directly and
            // calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PrefetchCallback) {
                return (PrefetchCallback) iin;
            }
            return new Proxy(obj);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_onPrefetched:
                    // Checks the token that Proxy wrote first; a mismatched descriptor throws
                    // instead of dispatching.
                    data.enforceInterface(DESCRIPTOR);
                    this.onPrefetched(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements PrefetchCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPrefetched(String resourceUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(resourceUrl);
                    // Flags 0 make this a two-way call that waits for the receiver's onTransact.
                    // readException then rethrows any exception the receiver wrote into the reply.
                    remote.transact(TRANSACTION_onPrefetched, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
