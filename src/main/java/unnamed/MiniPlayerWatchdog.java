package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The mini player's watchdog, every 10 s: a position (currentPosition) that stays the same for two checks while
 * it is meant to play is a stall (onStall); after an error (errorShown, shown by the guide) it retries (retry) every
 * 30 s, sinceErrorMs counting the time since.
 */
public final class MiniPlayerWatchdog implements Runnable {
    public final Object owner;
    public final Function0 currentPosition;
    public final Function1 onStall;
    public final Function0 retry;
    public boolean errorShown;
    public long sinceErrorMs;
    private long lastPosition = -1L;
    private int stalls;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MiniPlayerWatchdog(Object owner, Function0 position, Function1 onStall, Function0 retry) {
        this.owner = owner;
        currentPosition = position;
        this.onStall = onStall;
        this.retry = retry;
    }

    public final void start() {
        handler.postDelayed(this, 10000L);
    }

    public final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (errorShown) {
            sinceErrorMs += 10000L;
            if (sinceErrorMs >= 30000L) {
                sinceErrorMs = 0L;
                retry.invoke();
            }
        } else {
            long position = (Long) currentPosition.invoke();
            stalls = position >= 0 && position == lastPosition ? stalls + 1 : 0;
            lastPosition = position;
            if (stalls >= 2) {
                stalls = 0;
                onStall.invoke(position);
            }
        }
        handler.postDelayed(this, 10000L);
    }
}
