/*
 * Unchecked exception carrying a message and a non-null BaseFragment type; a null type throws
 * NullPointerException after the message has been set.
 */
package unnamed;

public final class TypedRuntimeException extends RuntimeException {
    public final BaseFragment type;

    public TypedRuntimeException(BaseFragment fragmentType, String str) {
        super(str);

        if (fragmentType == null) {
            throw null;
        }

        this.type = fragmentType;
    }
}
