/*
 * Holds a Throwable and rethrows it unchanged from j, whatever arguments arrive, so the error
 * surfaces at each call.
 */
package unnamed;

public final class uo2 implements um0 {
    public final Throwable c;

    public uo2(Throwable th) {
        this.c = th;
    }

    @Override // unnamed.um0
    public final Object j(Object obj, ez continuation) {
        throw sneakyThrow(this.c);
    }

    // Rethrows any Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
