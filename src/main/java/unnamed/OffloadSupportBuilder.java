/*
 * Collects three offload flags, then either builds an OffloadSupport or returns null when a
 * secondary flag is set without primaryFormatSupported.
 */
package unnamed;

public final class OffloadSupportBuilder {
    public boolean primaryFormatSupported;
    public boolean secondaryAttributeB;
    public boolean secondaryAttributeC;

    public final OffloadSupport build() {
        if (!this.primaryFormatSupported && (this.secondaryAttributeB || this.secondaryAttributeC)) {
            Logger2.error("Secondary offload attribute fields are true but primary isFormatSupported is false");
            return null;
        }
        return new OffloadSupport(this);
    }

    public final boolean isOffloadSupported() {
        // True only when the primary flag is set and at least one secondary flag is too.
        return (this.secondaryAttributeC || this.secondaryAttributeB) && this.primaryFormatSupported;
    }
}
