/*
 * Reports cancellation by checking whether the stored value is a Cancellation.
 */
package unnamed;

public abstract class CancellableFuture extends FutureBase implements FutureContract {
    @Override
    public final boolean isCancelled() {
        Object value = this.value;
        return value instanceof Cancellation;
    }
}
