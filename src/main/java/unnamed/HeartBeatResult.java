/*
 * Immutable pair of a user agent and a list of used dates, with equality, hashing and text form
 * based on both values.
 */
package unnamed;

import java.util.ArrayList;

public final class HeartBeatResult {
    public final String userAgent;
    public final ArrayList usedDates;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HeartBeatResult{userAgent=");
        builder.append(this.userAgent);
        builder.append(", usedDates=");
        builder.append(this.usedDates);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        int hash = this.userAgent.hashCode();
        // Mixes the two hashes: the userAgent hash is XORed with 1000003 and multiplied by
        // 1000003, with int overflow wrapping, and the list hash is then XORed in, so both fields
        // affect the result.
        hash = (hash ^ 1000003) * 1000003;
        return hash ^ this.usedDates.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof HeartBeatResult) {
            HeartBeatResult result = (HeartBeatResult)other;
            return this.userAgent.equals(result.userAgent) && this.usedDates.equals(result.usedDates);
        } else {
            return false;
        }
    }

    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        // Only userAgent is null-checked here; the list is stored by reference as given.
        if (userAgent == null) {
            StringUtils2.reportNull("Null userAgent");
            throw null;
        }

        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }
}
