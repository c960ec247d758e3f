/*
 * Supplies one shared MeasurementFlagSet, created with the supplier and kept in an InstanceHolder;
 * get returns the holder's value on every call.
 */
package unnamed;

public final class SingletonSupplier implements Supplier2 {
    public final InstanceHolder provider;

    public static final SingletonSupplier INSTANCE = new SingletonSupplier();

    public SingletonSupplier() {
        MeasurementFlagSet object = new MeasurementFlagSet();
        this.provider = new InstanceHolder(object);
    }

    @Override
    public Object get() {
        return this.provider.value;
    }
}
