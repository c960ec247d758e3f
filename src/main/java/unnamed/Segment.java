/*
 * Immutable time range with a speed divisor. Construction requires start to be before end, and
 * equality, hashing and text use all three fields.
 */
package unnamed;

import j$.util.Objects;

import java.util.Locale;

public final class Segment {
    public final long startTimeMs;
    public final long endTimeMs;
    public final int speedDivisor;

    @Override
    public int hashCode() {
        return Objects.hash(this.startTimeMs, this.endTimeMs, this.speedDivisor);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj != null) {
                Class objClass = obj.getClass();
                Class segmentClass = Segment.class;
                // Compares exact runtime classes rather than using instanceof; because the class
                // is final, the outcome is the same.
                if (objClass == segmentClass) {
                    Segment segment = (Segment)obj;
                    return this.startTimeMs == segment.startTimeMs && this.endTimeMs == segment.endTimeMs && this.speedDivisor == segment.speedDivisor;
                }
            }

            return false;
        }
    }

    @Override
    public String toString() {
        String deviceInfo = DeviceInfo.description;
        Locale locale = Locale.US;
        StringBuilder builder = new StringBuilder();
        // Produces text such as "Segment: startTimeMs=0, endTimeMs=1000, speedDivisor=2".
        builder.append("Segment:");
        builder.append(" startTimeMs=");
        builder.append(this.startTimeMs);
        builder.append(", endTimeMs=");
        builder.append(this.endTimeMs);
        builder.append(", speedDivisor=");
        builder.append(this.speedDivisor);
        return builder.toString();
    }

    /**
     * The divisor comes first, then start and end. An empty range such as (1, 500, 500) is
     * rejected by checkArgument.
     */
    public Segment(int speedDivisor, long startTimeMs, long endTimeMs) {
        ResultHelper.checkArgument(startTimeMs < endTimeMs);
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.speedDivisor = speedDivisor;
    }
}
