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
    public final GuideTimeline a;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public GuideHoursHeader(Context context, GuideTimeline geometry) {
        super(context);
        a = geometry;
        paint.setColor(Color.WHITE);
        paint.setTextSize(12.0F * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(a.totalWidth(), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (long t = a.startTime; t <= a.startTime + a.spanHours * 3600L; t += 1800L) {
            float x = a.xOf(t);
            canvas.drawLine(x, getHeight() * 0.6F, x, getHeight(), paint);
            canvas.drawText(format.format(new Date(t * 1000L)), x + 4.0F, getHeight() * 0.55F, paint);
        }
    }
}
