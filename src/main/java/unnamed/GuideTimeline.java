package unnamed;

import android.content.Context;

import org.quarerix.app.R;

/**
 * The guide's time geometry: the timeline starts two hours before the hour of its creation and
 * runs for spanHours hours; xOf(t) is the x of an epoch second t on it, pixelsPerMinute pixels to the minute. Field columnWidth is
 * the width of the channel column to the left of the timeline.
 */
public final class GuideTimeline {
    public final long startTime;
    public final float columnWidth;
    public final float pixelsPerMinute;
    public final int spanHours = 28;

    public GuideTimeline(Context context) {
        startTime = (System.currentTimeMillis() / 1000L / 3600L - 2L) * 3600L;
        columnWidth = context.getResources().getDimension(R.dimen.guide_column);
        pixelsPerMinute = 4.0F * context.getResources().getDisplayMetrics().density;
    }

    public final float xOf(long time) {
        return (time - startTime) / 60.0F * pixelsPerMinute;
    }

    /** Width of the whole timeline. */
    public final int totalWidth() {
        return (int) xOf(startTime + spanHours * 3600L);
    }
}
