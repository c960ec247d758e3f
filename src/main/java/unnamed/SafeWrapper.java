/*
 * Final subclass of WrapperBase that only passes its GeneratedMessage to the base constructor.
 */
package unnamed;

public final class SafeWrapper extends WrapperBase {
    public SafeWrapper(GeneratedMessage handler) {
        super(handler);
    }
}
