/*
 * Binder client proxy that asks the remote side whether it is active.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteQueryProxy extends BinderProxyBase implements RemoteQueryInterface {
    public RemoteQueryProxy(IBinder remote, String interfaceName, int maxTransactionId) {
        super(remote, interfaceName, maxTransactionId);
    }

    public final boolean isActive() throws RemoteException {
        // Sends transaction code 7 with a data parcel from obtainData and reads one int from the
        // reply; any nonzero value means true, and the reply is recycled before returning.
        Parcel reply = transact(obtainData(), 7);
        int flag = ParcelReader.flag;
        boolean active = reply.readInt() != 0;
        reply.recycle();
        return active;
    }
}
