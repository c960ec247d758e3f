/*
 * Shared supplier that creates one ProvidedInstance when it is built and keeps it in a value
 * holder. get returns the holder's current value, cast to that type.
 */
package unnamed;

public final class ProviderSupplier implements Supplier2 {
    public final ValueHolder provider;

    public ProviderSupplier() {
       final ProvidedInstance instance = new ProvidedInstance();
       provider = new ValueHolder(instance);
    }

    public static final ProviderSupplier INSTANCE = new ProviderSupplier();

    @Override
    public Object get() {
        return (ProvidedInstance) provider.value;
    }
}
