/*
 * A future that cancels itself on construction; INSTANCE is null whenever
 * FutureFlags.CANCELLATION_CAUSES is set.
 */
package unnamed;

public final class CancelledFuture extends AbstractFuture {
    public static final CancelledFuture INSTANCE = FutureFlags.CANCELLATION_CAUSES ? null : new CancelledFuture();

    public CancelledFuture() {
        cancel(false);
    }
}
