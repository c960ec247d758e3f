package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The mini player's watchdog, every 10 s: a position (b) that stays the same for two checks while
 * it is meant to play is a stall (c); after an error (e, shown by the guide) it retries (d) every
 * 30 s, h counting the time since.
 */
public final class MiniPlayerWatchdog implements Runnable {
    public final Object a;
    public final Function0 b;
    public final Function1 c;
    public final Function0 d;
    public boolean e;
    public long h;
    private long lastPosition = -1L;
    private int stalls;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MiniPlayerWatchdog(Object owner, Function0 position, Function1 onStall, Function0 retry) {
        a = owner;
        b = position;
        c = onStall;
        d = retry;
    }

    public final void a() {
        handler.postDelayed(this, 10000L);
    }

    public final void c() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (e) {
            h += 10000L;
            if (h >= 30000L) {
                h = 0L;
                d.invoke();
            }
        } else {
            long position = (Long) b.invoke();
            stalls = position >= 0 && position == lastPosition ? stalls + 1 : 0;
            lastPosition = position;
            if (stalls >= 2) {
                stalls = 0;
                c.invoke(position);
            }
        }
        handler.postDelayed(this, 10000L);
    }
}
