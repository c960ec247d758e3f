/*
 * Sets up the whole process. onCreate runs AppSetup.init, publishes the application context in
 * ParentalPrefs.appContext for code that has no Context of its own, registers lifecycle callbacks
 * that receive this instance, fetches the guide's channel list ahead (ChannelPrefetch), and schedules refreshTask on the main thread for 30 seconds after
 * start.
 */
package org.quarerix.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.AppLifecycleCallbacks;
import unnamed.AppRunnable;
import unnamed.AppSetup;
import unnamed.AppValueSupplier;
import unnamed.ParentalPrefs;
import unnamed.ChannelPrefetch;

/**
 * Application subclass que:
 * - Inicializa el contexto global del control parental
 * - Programa una tarea que se ejecuta 30 segundos después del arranque
 */
public final class QuarerixApplication extends Application {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Lazy<Runnable> tickRunner = LazyKt.lazy(new AppValueSupplier(11, this));


    public final AppRunnable refreshTask = new AppRunnable(26, this);

    public Activity currentActivity;

    @Override
    public final void onCreate() {
        super.onCreate();
        AppSetup.init();

        // Inicializa el contexto global del control parental
        ParentalPrefs.appContext = getApplicationContext();

        // Trae ya la lista de canales para la guía (ChannelPrefetch)
        ChannelPrefetch.start(this);

        // Registra callbacks del ciclo de vida de las Activities
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(1, this));

        // Programa la tarea para dentro de 30 seg
        mainHandler.postDelayed(refreshTask, 30 * 1000L);
    }


}
