package unnamed;

/** What UpdateManager reports to its screen: errors, a newer version (its APK url), or none newer. */
public interface UpdateListener {
    void onError(String message);

    void checkForUpdate(String url);

    default void onUpToDate() {
    }
}
