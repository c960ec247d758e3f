/*
 * Base class for sinks that wrap another ClosableSink. close and timeout forward to the delegate,
 * and toString wraps the delegate's text in the subclass name, for example Name(delegate).
 */
package unnamed;

public abstract class ForwardingCloseable implements ClosableSink {
    public final ClosableSink delegate;

    public ForwardingCloseable(ClosableSink closableSink) {
        if (closableSink != null) {
            this.delegate = closableSink;
            return;
        }

        // A null delegate is rejected at construction: throw null raises NullPointerException.
        throw null;
    }

    @Override // unnamed.ClosableSink
    public void close() {

        try {
            this.delegate.close();


        } catch (final Throwable err) {
            // sneakyThrow rethrows the original Throwable unchanged; its unchecked generic cast
            // lets checked exceptions leave close without a throws clause.
            throw sneakyThrow(err);
        }

    }

    @Override // unnamed.ClosableSink
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(
            final Throwable err
    ) throws T {
        throw (T) err;
    }

} // fin final
