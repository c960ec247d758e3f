/*
 * Wraps an IllegalStateException together with an exception context in the contextual exception
 * base.
 */
package unnamed;

public final class InvalidStateWrapper extends ContextualException {
    public InvalidStateWrapper(IllegalStateException cause, ExceptionContext helper) {
        super(cause, helper);
    }
}
