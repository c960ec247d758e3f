/*
 * Interface extending Listener that declares no methods of its own.
 */
package unnamed;

public interface ListenerHandle2 extends Listener {
}
