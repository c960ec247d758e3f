/*
 * Draws the time axis above the guide rows. It is as wide as the timeline, so it lines up with the
 * rows, and it puts a tick and an HH:mm label every 30 minutes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The guide's hours header: a mark and the time at each half hour of the timeline. */
public final class GuideHoursHeader extends View {
    public final GuideTimeline timeline;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public GuideHoursHeader(Context context, GuideTimeline geometry) {
        super(context);
        timeline = geometry;
        paint.setColor(Color.WHITE);
        paint.setTextSize(12.0F * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width comes from the timeline, not the parent. Height follows the layout.
        setMeasuredDimension(timeline.totalWidth(), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Times are epoch seconds, hence ×1000 for Date. With spanHours 3, t runs from startTime
        // to startTime+10800 in 1800 steps, giving 7 marks that include both ends. Ticks fill the
        // lower 40% of the height, and each label sits 4 px right of its tick.
        for (long t = timeline.startTime; t <= timeline.startTime + timeline.spanHours * 3600L; t += 1800L) {
            float x = timeline.xOf(t);
            canvas.drawLine(x, getHeight() * 0.6F, x, getHeight(), paint);
            canvas.drawText(format.format(new Date(t * 1000L)), x + 4.0F, getHeight() * 0.55F, paint);
        }
    }
}
