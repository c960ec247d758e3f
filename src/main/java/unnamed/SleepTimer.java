package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The player's sleep timer: when it runs out, the player it was set on closes. One timer at a time. */
public final class SleepTimer {
    public static boolean active;
    public static long endTimeMillis;
    static Handler handler;
    static Runnable task;

    /** Closes activity in the minutes given; 0 cancels the timer. */
    public static void set(Activity activity, int minutes) {
        if (task != null) handler.removeCallbacks(task);
        task = null;
        active = minutes > 0;
        if (!active) return;
        endTimeMillis = System.currentTimeMillis() + minutes * 60000L;
        handler = new Handler(Looper.getMainLooper());
        task = () -> {
            active = false;
            activity.finish();
        };
        handler.postDelayed(task, minutes * 60000L);
    }
}
