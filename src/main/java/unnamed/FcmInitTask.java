/*
 * When called, obtains a process-wide InstanceIdStore and packages it with the messaging instance,
 * config, registrar, context and executor into a new FcmInitResult. The store is cached through a
 * WeakReference in InstanceIdStore.instanceRef. Lookup and creation both run under the
 * InstanceIdStore class lock, so concurrent calls share one live store, and a new one is built
 * only when none exists or the previous one has been garbage-collected. A new store is backed by
 * the "com.google.android.gms.appid" preferences file. The constructor only stores its arguments.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class FcmInitTask implements Callable
{
    public final Context context;

    public final ScheduledThreadPoolExecutor executor;

    public final FirebaseMessaging messaging;

    public final ConfigHolder options;

    public final RegistrarHolder registrar;

    public FcmInitTask(Context context, ScheduledThreadPoolExecutor scheduledthreadpoolexecutor, FirebaseMessaging firebasemessaging, ConfigHolder configholder, RegistrarHolder registrarholder)
    {
        this.context = context;
        executor = scheduledthreadpoolexecutor;
        messaging = firebasemessaging;
        options = configholder;
        registrar = registrarholder;
    }

    @Override
    public final Object call()
    {
        Context context1 = context;
        ScheduledThreadPoolExecutor scheduledthreadpoolexecutor = executor;
        FirebaseMessaging firebasemessaging = messaging;
        ConfigHolder configholder = options;
        RegistrarHolder registrarholder = registrar;
        InstanceIdStore instanceidstore;

        // Reuse the shared store while it is still referenced, otherwise create it
        synchronized (InstanceIdStore.class)
        {
            Reference reference = InstanceIdStore.instanceRef;
            if (reference != null)
            {
                instanceidstore = (InstanceIdStore)reference.get();
            } else
            {
                instanceidstore = null;
            }
            if (instanceidstore == null) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedpreferences = context1.getSharedPreferences("com.google.android.gms.appid", 0);
                instanceidstore = new InstanceIdStore(sharedpreferences, scheduledthreadpoolexecutor);
                // Because initialization runs while holding the lock, a second caller waits
                // instead of receiving an uninitialized store.
                instanceidstore.initialize();
                InstanceIdStore.instanceRef = new WeakReference<>(instanceidstore);
            }
        }

        // A fresh result object is built on every call, even when the store is reused.
        return new FcmInitResult(firebasemessaging, configholder, instanceidstore, registrarholder, context1, scheduledthreadpoolexecutor);
    }

}
