/*
 * Passes a remote binder, an interface descriptor and a number through to the base proxy type.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends BinderProxyBase implements RemoteServiceInterface {
    public BinderProxy(IBinder remote, String descriptor, int number) {
        super(remote, descriptor, number);
    }
}
