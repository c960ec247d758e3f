/*
 * Draws an endless rain of translucent hearts. The first time the view gets a non-zero size,
 * onSizeChanged seeds a width-scaled number of hearts at random heights. Each onDraw advances
 * every heart's fall, spin and sway and draws it. Hearts that pass the bottom are replaced by
 * fresh ones from createHeart placed above the top, and the next frame is always requested, so the
 * heart count stays fixed and the animation runs for as long as the view is drawn.
 */
package org.quarerix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import unnamed.Heart;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

public final class HeartsRainView extends View {

    // --- Static helper ---
    public static Heart createHeart(int screenWidth, float startY) {
        // The first value is spread over [0, screenWidth) and startY is used as given. The size is
        // 24 to 52 px, the fourth value is 0.5 to 1.7, and nextInt(30, 80) gives 30 to 79
        // inclusive. The rest are 0 to 360, -0.75 to 0.75, 10 to 40, 0.01 to 0.03 and 0 to 1000.
        Random random = Random.Default;
        float size = 24f + random.nextFloat() * 28f;
        return new Heart(random.nextFloat() * screenWidth, startY, size, 0.5f + random.nextFloat() * 1.2f,
                Random.Default.nextInt(30, 80), random.nextFloat() * 360f, (random.nextFloat() - 0.5f) * 1.5f,
                10f + random.nextFloat() * 30f, 0.01f + random.nextFloat() * 0.02f, random.nextFloat() * 1000f);
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList hearts = new ArrayList();
    public boolean started = false;

    public HeartsRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor(""));
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view returns before postInvalidateOnAnimation, so no next frame is
        // scheduled from here.
        if (width == 0 || height == 0) return;

        // Off-screen hearts are collected and removed after the loop, because removing them from
        // hearts while iterating would throw a ConcurrentModificationException.
        ArrayList toRemove = new ArrayList();

        ArrayList arrayList = this.hearts;
        Collection collection = arrayList;
        Iterator it = collection.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                break;
            }
            Object item = it.next();
            Heart heart = (Heart) item;
            // State advances before the off-screen check, so a heart still moves on the frame it
            // is recycled.
            heart.y += heart.fallSpeed;
            heart.rotation += heart.rotationSpeed;
            heart.swayPhase += heart.swaySpeed;
            // The sway only shifts where the heart is drawn and never changes heart.x. The offset
            // stays within plus or minus swayAmplitude.
            float swayOffset = heart.swayAmplitude * (float)Math.sin(heart.swayPhase);
            // The 80 px margin lets a heart clear the bottom edge completely: with a height of
            // 1080, it is recycled once y exceeds 1160.
            if (heart.y > height + 80) {
                toRemove.add(heart);
                continue;
            }
            canvas.save();
            canvas.translate(heart.x + swayOffset, heart.y);
            canvas.rotate(heart.rotation);
            int alpha = heart.alpha;
            Paint paint = this.paint;
            // The per-heart alpha replaces the value 60 set on the shared paint in the
            // constructor.
            paint.setAlpha(alpha);

            float size = heart.size;
            float half = size / 2.0f;
            // Same heart outline as HeartExplosionView, built around the origin after the
            // translate and rotate.
            Path path = new Path();
            path.moveTo(0.0f, half * 0.4f);
            path.cubicTo(-half * 0.1f, 0.0f, -half, 0.0f, -half, -half * 0.5f);
            path.cubicTo(-half, -half * 1.1f, 0.0f, -half * 1.2f, 0.0f, -half * 0.7f);
            path.cubicTo(0.0f, -half * 1.2f, half, -half * 1.1f, half, -half * 0.5f);
            path.cubicTo(half, 0.0f, half * 0.1f, 0.0f, 0.0f, half * 0.4f);
            path.close();
            canvas.drawPath(path, paint);
            canvas.restore();
        }
        Iterator removeIterator = toRemove.iterator();
        while (true) {
            boolean hasNextRemoved = removeIterator.hasNext();
            if (!hasNextRemoved) {
                break;
            }
            Object removedItem = removeIterator.next();
            Heart oldHeart = (Heart) removedItem;
            // Each removal is paired with one addition, so the number of hearts never changes
            // after seeding.
            hearts.remove(oldHeart);
            // The replacement starts 80 px above the top, using the current width, so it drifts
            // into view.
            hearts.add(createHeart(width, -80.0f));
        }
        // A frame is always requested, so the rain keeps running while the view is drawn.
        postInvalidateOnAnimation();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The started flag makes seeding happen only once; later resizes keep the existing hearts.
        if (!started && w > 0 && h > 0) {
            started = true;
            // One heart per 40 px of width, clamped to 8 to 20: 1920 gives 20, 480 gives 12, and
            // 200 gives 8.
            int nativeVal = RangesKt.coerceIn(w / 40, 8, 20);
            int count = nativeVal;
            for (int i = 0; i < count; i++) {
                // Random starting heights within the view, so the first frame already shows hearts
                // spread top to bottom.
                Heart heart = createHeart(w, Random.Default.nextFloat() * h);
                hearts.add(heart);
            }
        }
    }
}
