package unnamed;

/**
 * Extends the {@link PlayerCallback} interface without adding methods.
 */
public interface PlayerListener extends PlayerCallback {
}
