/*
 * Client-side binder proxy with two lookup calls that marshal the same arguments and differ only
 * in transaction code, 2 or 3. Each writes an interface, a name, an instance id and a second
 * interface, then transacts. It turns the binder read from the reply into a ServiceHandle.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy extends BinderProxyBase {

    public ServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    public final ServiceHandle lookupService(BinderInterfaces binderInterfaces, String serviceName, int instanceId, BinderInterfaces binderInterfaces2) throws RemoteException {
        // The write order (interface, name, id, interface) must match the order in which the
        // remote side reads the arguments.
        Parcel data = obtainData();
        ParcelUtils.writeStrongInterface(data, binderInterfaces);
        data.writeString(serviceName);
        data.writeInt(instanceId);
        ParcelUtils.writeStrongInterface(data, binderInterfaces2);
        Parcel reply = transact(data, 2);
        ServiceHandle handle = BinderInterfaces.asInterface(reply.readStrongBinder());
        // The binder is read before the reply parcel is recycled back to the pool.
        reply.recycle();
        return handle;
    }

    public final ServiceHandle lookupServiceAlt(BinderInterfaces binderInterfaces, String serviceName, int instanceId, BinderInterfaces binderInterfaces2) throws RemoteException {
        // Same marshalling as lookupService; only the transaction code differs.
        Parcel data = obtainData();
        ParcelUtils.writeStrongInterface(data, binderInterfaces);
        data.writeString(serviceName);
        data.writeInt(instanceId);
        ParcelUtils.writeStrongInterface(data, binderInterfaces2);
        Parcel reply = transact(data, 3);
        ServiceHandle handle = BinderInterfaces.asInterface(reply.readStrongBinder());
        reply.recycle();
        return handle;
    }
}
