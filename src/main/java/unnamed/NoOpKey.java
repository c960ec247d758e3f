/*
 * Every instance equals every other and all share one hash, so any NoOpKey matches any other when
 * used as a map key.
 */
package unnamed;

import java.util.Arrays;

public final class NoOpKey implements Key {
    @Override
    public final boolean equals(Object javaObj) {
        return javaObj instanceof NoOpKey;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{NoOpKey.class});
    }
}
