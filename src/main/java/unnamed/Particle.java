/*
 * Holds the state of one particle: position, velocity, size, color, opacity and rotation. It
 * compares and hashes by value across all nine fields. x, y, vx, alpha and rotation can change
 * after construction, while vy, size, color and rotationSpeed are fixed. alpha always starts at
 * 1.0f whatever the caller passes.
 */
package unnamed;

public final class Particle {
    public float alpha;
    public float rotation;
    public final float rotationSpeed;
    public final float size;
    public float vx;
    public final float vy;
    public float x;
    public float y;
    public final int color;

    public Particle(float x, float y, float vx, float vy, float size, int color, float rotationSpeed, float rotation) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.size = size;
        this.color = color;
        // Every particle starts fully opaque; the constructor takes no alpha parameter.
        this.alpha = 1.0f;
        this.rotationSpeed = rotationSpeed;
        this.rotation = rotation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Particle)) {
            return false;
        }
        Particle particle = (Particle) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so two
        // particles that differ only in the sign of a zero field are not equal.
        return Float.compare(this.x, particle.x) == 0 && Float.compare(this.y, particle.y) == 0 && Float.compare(this.vx, particle.vx) == 0 && Float.compare(this.vy, particle.vy) == 0 && Float.compare(this.size, particle.size) == 0 && this.color == particle.color && Float.compare(this.alpha, particle.alpha) == 0 && Float.compare(this.rotationSpeed, particle.rotationSpeed) == 0 && Float.compare(this.rotation, particle.rotation) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order x, y, vx, vy, size, color, alpha, rotationSpeed, rotation,
        // multiplying the running sum by 31 before each addition, with int overflow wrapping.
        // floatToIntBits agrees with the Float.compare rules in equals. The mutable fields are
        // included, so moving a particle changes its hash.
        return Float.floatToIntBits(this.rotation) + ((Float.floatToIntBits(this.rotationSpeed) + ((Float.floatToIntBits(this.alpha) + ((((Float.floatToIntBits(this.size) + ((Float.floatToIntBits(this.vy) + ((Float.floatToIntBits(this.vx) + ((Float.floatToIntBits(this.y) + (Float.floatToIntBits(this.x) * 31)) * 31)) * 31)) * 31)) * 31) + this.color) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Lists the same nine fields in the same order that equals and hashCode use.
        return "Particle(x=" + this.x + ", y=" + this.y + ", vx=" + this.vx + ", vy=" + this.vy + ", size=" + this.size + ", color=" + this.color + ", alpha=" + this.alpha + ", rotationSpeed=" + this.rotationSpeed + ", rotation=" + this.rotation + ')';
    }
}
