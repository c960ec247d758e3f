package unnamed;

/** GuideActivity's reload request: b asks the next resume to reload the channels and keep the one playing; a() drops it, a new screen loads anyway. */
public final class GuideReloadRequest {
    public static boolean b;

    public static void a() {
        b = false;
    }
}
