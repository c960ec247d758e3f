/*
 * Animates a burst of heart-shaped particles. Each frame, onDraw moves, slows, spins and fades
 * every particle that still has alpha, and draws it. It keeps scheduling frames until no particle
 * is left with alpha above zero, then clears active and hides the view. The particles list and the
 * active flag are public and are not filled or set here, so drawing only starts after a caller
 * loads particles and sets active.
 */
package org.quarerix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.ranges.RangesKt;
import unnamed.Particle;

public final class HeartExplosionView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList particles = new ArrayList();
    public final int[] colors = {0xFFE91E63, 0xFFF44336, 0xFFFF4081, 0xFFFF80AB};
    public boolean active = false;

    public HeartExplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // While inactive, nothing is drawn and no further frame is scheduled.
        if (!active) return;

        // Stays true if every particle has faded, and also when the list is empty, which ends the
        // animation on the first frame.
        boolean allDead = true;
        ArrayList arrayList = this.particles;
        Collection collection = arrayList;
        Iterator it = collection.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                break;
            }
            Object item = it.next();
            Particle particle = (Particle) item;
            float alpha = particle.alpha;
            // Faded particles are skipped but remain in the list.
            if (alpha <= 0.0f) continue;

            allDead = false;
            particle.x = particle.x + particle.vx;
            // Adds a fixed 0.3 px downward drift per frame on top of vy. Because vy itself is not
            // changed, the fall does not speed up.
            particle.y += particle.vy + 0.3f;
            // Horizontal damping of 2% per frame: a vx of 10 becomes 9.8, then 9.604.
            particle.vx = particle.vx * 0.98f;
            particle.rotation = particle.rotation + particle.rotationSpeed;
            // At 0.008 per frame, a particle starting at alpha 1.0 fades out after 125 frames.
            particle.alpha = alpha - 0.008f;

            int alphaValue = (int)(particle.alpha * 255);
            Paint paint = this.paint;
            int color = particle.color;
            paint.setColor(color);
            // The last fade step can push alpha below zero (0.005 becomes -0.003, giving -0), so
            // the value is clamped into 0 to 255.
            int coerceIn = RangesKt.coerceIn(alphaValue, 0, 255);
            paint.setAlpha(coerceIn);
            // save and restore limit the translate and rotate to this one particle.
            canvas.save();
            canvas.translate(particle.x, particle.y);
            canvas.rotate(particle.rotation);

            float size = particle.size;
            float half = size / 2.0f;
            // Heart outline centered on the origin: the tip is at y = 0.4 half, the two lobes rise
            // to -1.2 half, and the center dip sits at -0.7 half.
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
        // The view is hidden and no new frame is posted once all particles are gone.
        if (allDead) {
            this.active = false;
            setVisibility(View.INVISIBLE);
            return;
        }
        postInvalidateOnAnimation();
    }
}
