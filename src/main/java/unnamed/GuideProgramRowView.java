/*
 * Draws one channel's programmes as rounded blocks placed by GuideTimeline, with the width taken
 * from the timeline. A tap is resolved in two steps: the touch listener remembers the x of the
 * press, and the click listener maps that x back to a programme. The matching Event then goes to
 * onEventTap with the row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

import org.quarerix.app.models.Event;

/**
 * A row's programmes on the guide's timeline, one block each: the one on now lighter, the one the
 * zap mode highlights (setEventoResaltado) in the accent colour. A tap on a block hands the row
 * and its programme to the click callback.
 */
public final class GuideProgramRowView extends View {
    public final GuideTimeline timeline;
    public GuideRow row;
    public Function2 onEventTap;
    public Event highlighted;
    private float touchX;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public GuideProgramRowView(Context context, GuideTimeline geometry) {
        super(context);
        timeline = geometry;
        text.setColor(Color.WHITE);
        text.setTextSize(13.0F * context.getResources().getDisplayMetrics().scaledDensity);
        // Returning false leaves the touch unconsumed, so the normal click still fires and uses
        // the recorded x.
        setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) touchX = e.getX();
            return false;
        });
        setOnClickListener(v -> {
            Event event = eventAt(touchX);
            if (event != null && onEventTap != null) onEventTap.invoke(row, event);
        });
    }

    public final void setEventoResaltado(Event event) {
        highlighted = event;
        invalidate();
    }

    /**
     * Each block covers [start x, end x). The first programme in list order containing x wins. A
     * gap between programmes, or no row, gives null.
     */
    public final Event eventAt(float x) {
        if (row == null) return null;
        for (Object item : row.events) {
            Event event = (Event) item;
            if (timeline.xOf(event.getHi()) <= x && x < timeline.xOf(event.getHf())) return event;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(timeline.totalWidth(), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (row == null) return;
        // Programme times are compared in epoch seconds.
        long now = System.currentTimeMillis() / 1000L;
        for (Object item : row.events) {
            Event event = (Event) item;
            // Insets of 1 px at the sides and 2 px at top and bottom leave a visible gap between
            // neighbouring blocks.
            rect.set(timeline.xOf(event.getHi()) + 1.0F, 2.0F, timeline.xOf(event.getHf()) - 1.0F, getHeight() - 2.0F);
            // The highlight takes priority over the on-now shade, which takes priority over the
            // default.
            fill.setColor(event.equals(highlighted) ? Color.parseColor("#FFFF6F00")
                    : event.getHi() <= now && now < event.getHf() ? Color.parseColor("#FF37474F") : Color.parseColor("#FF263238"));
            canvas.drawRoundRect(rect, 6.0F, 6.0F, fill);
            // The HTML title is turned to plain text and cut with an ellipsis to the block width
            // minus 8 px of padding on each side. The width never goes below zero for tiny blocks.
            CharSequence title = TextUtils.ellipsize(Html.fromHtml(event.getT(), 63).toString().trim(), text,
                    Math.max(0.0F, rect.width() - 16.0F), TextUtils.TruncateAt.END);
            // Ascent is negative, so this centres the text. With ascent -12 and descent 4, the
            // baseline lands at centerY + 4.
            canvas.drawText(title, 0, title.length(), rect.left + 8.0F, rect.centerY() - (text.ascent() + text.descent()) / 2.0F, text);
        }
    }
}
