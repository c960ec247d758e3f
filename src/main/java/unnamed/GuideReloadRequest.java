package unnamed;

/** GuideActivity's reload request: pending asks the next resume to reload the channels and keep the one playing; clear() drops it, a new screen loads anyway. */
public final class GuideReloadRequest {
    public static boolean pending;

    public static void clear() {
        pending = false;
    }
}
