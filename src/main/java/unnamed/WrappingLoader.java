package unnamed;

// Wraps another KeyedCache. If the delegate is itself a WrappingLoader, the
// chain is flattened so the stored delegate is never a WrappingLoader.
public final class WrappingLoader implements KeyedCache {
    public final ClockSource clock;
    public final KeyedCache delegate;

    public WrappingLoader(KeyedCache keyedCache, ClockSource clock) {
        this.clock = clock;
        this.delegate = keyedCache instanceof WrappingLoader ? ((WrappingLoader) keyedCache).delegate : keyedCache;
    }
}
