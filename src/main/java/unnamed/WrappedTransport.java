/*
 * Final subclass of DelegateBase that passes its ServiceHost straight to the base constructor.
 */
package unnamed;

public final class WrappedTransport extends DelegateBase {
    public WrappedTransport(ServiceHost serviceHost) {
        super(serviceHost);
    }
}
