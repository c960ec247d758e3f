/*
 * Stores an animation's type, optional interpolator and duration plus a mutable raw progress that
 * setProgress overwrites; getInterpolatedProgress passes that progress through the interpolator
 * or, when the interpolator is null, returns it unchanged.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public abstract class TimedInterpolator {
    public final int type;
    public final Interpolator interpolator;
    /**
     * Starts at 0 until setProgress is first called.
     */
    public float progress;
    public final long duration;

    public TimedInterpolator(int type, Interpolator interpolator, long duration) {
        this.type = type;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public float getInterpolatedProgress() {
        float f = this.progress;
        TimeInterpolator timeInterpolator = this.interpolator;
        if (timeInterpolator != null) {
            return timeInterpolator.getInterpolation(f);
        }
        return f;
    }

    public int getType() {
        return this.type;
    }

    public void setProgress(float f) {
        this.progress = f;
    }
}
