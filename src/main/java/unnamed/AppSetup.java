package unnamed;

import android.util.Log;

/** Process-wide setup run once from QuarerixApplication.onCreate: crashes are logged before the default handler runs. */
public final class AppSetup {
    public static boolean initialized;

    public static void init() {
        if (initialized) return;
        initialized = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("Quarerix", "Uncaught exception in " + thread.getName(), error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }
}
