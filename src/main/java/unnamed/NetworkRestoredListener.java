package unnamed;

/** Told by NetworkListeners when the network comes back. */
public interface NetworkRestoredListener {
    void a();
}
