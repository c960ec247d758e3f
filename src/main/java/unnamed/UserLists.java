package unnamed;

import java.util.List;

/** The user's lists as parsed (CustomLists.download): their entries, and a line for each source that failed in errors. */
public final class UserLists {
    public final List entries;
    public final List errors;

    public UserLists(List entries, List errors) {
        this.entries = entries;
        this.errors = errors;
    }
}
