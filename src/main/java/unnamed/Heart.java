/*
 * Mutable state of one heart. Position x, size, speeds, sway amplitude and alpha are fixed at
 * creation; y, rotation and swayPhase are the only fields left open for updates between frames.
 */
package unnamed;

/** One falling heart of HeartsRainView: position, look and motion. */
public final class Heart {
    public final float x;
    public float y;
    public final float size;
    public final float fallSpeed;
    public final int alpha;
    public float rotation;
    public final float rotationSpeed;
    public final float swayAmplitude;
    public final float swaySpeed;
    public float swayPhase;

    /**
     * Arguments go to fields in declared order; all but alpha are floats, so swapping two of them
     * still compiles.
     */
    public Heart(float x, float y, float size, float fallSpeed, int alpha, float rotation, float rotationSpeed,
            float swayAmplitude, float swaySpeed, float swayPhase) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.fallSpeed = fallSpeed;
        this.alpha = alpha;
        this.rotation = rotation;
        this.rotationSpeed = rotationSpeed;
        this.swayAmplitude = swayAmplitude;
        this.swaySpeed = swaySpeed;
        this.swayPhase = swayPhase;
    }
}
