package unnamed;

import java.util.List;

/** The user's lists as parsed (CustomLists.e): their entries in a, and a line for each source that failed in b. */
public final class UserLists {
    public final List a;
    public final List b;

    public UserLists(List entries, List errors) {
        this.a = entries;
        this.b = errors;
    }
}
