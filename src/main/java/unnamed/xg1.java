package unnamed;

import java.util.List;

/** The user's lists as parsed (yg1.e): their entries in a, and a line for each source that failed in b. */
public final class xg1 {
    public final List a;
    public final List b;

    public xg1(List entries, List errors) {
        this.a = entries;
        this.b = errors;
    }
}
