package unnamed;

/** Told by o02 when the network comes back. */
public interface m02 {
    void a();
}
