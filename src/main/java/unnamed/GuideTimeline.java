package unnamed;

import android.content.Context;

import org.quarerix.app.R;

/**
 * The guide's time geometry: the timeline starts two hours before the hour of its creation and
 * runs for d hours; b(t) is the x of an epoch second t on it, c pixels to the minute. Field b is
 * the width of the channel column to the left of the timeline.
 */
public final class GuideTimeline {
    public final long a;
    public final float b;
    public final float c;
    public final int d = 28;

    public GuideTimeline(Context context) {
        a = (System.currentTimeMillis() / 1000L / 3600L - 2L) * 3600L;
        b = context.getResources().getDimension(R.dimen.guide_column);
        c = 4.0F * context.getResources().getDisplayMetrics().density;
    }

    public final float b(long time) {
        return (time - a) / 60.0F * c;
    }

    /** Width of the whole timeline. */
    public final int e() {
        return (int) b(a + d * 3600L);
    }
}
