/*
 * Supplies message layout info for message classes, with behaviour set by mode. INSTANCE uses mode
 * 0, which accepts LiteMessage subclasses and takes their layout from the class's default
 * instance. Any other mode supports no class and throws IllegalStateException when asked for info.
 * Callers should check isSupported first, since unsupported classes are passed to failRequirement.
 */
package unnamed;

public final class ProtoMessageInfoFactory implements MessageInfoProvider {
    public static final ProtoMessageInfoFactory INSTANCE = new ProtoMessageInfoFactory(0);

    public final int mode;

    public ProtoMessageInfoFactory(int mode) {
        this.mode = mode;

    }

    @Override // unnamed.MessageInfoProvider
    public final boolean isSupported(Class cls) {
        switch (this.mode) {
            case 0: {
                boolean assignable = LiteMessage.class.isAssignableFrom(cls);
                return assignable;
            }

            default:
                return false;
        } // fin set

    } // fin

    @Override // unnamed.MessageInfoProvider
    public final MessageLayout messageInfoFor(Class cls) {

        switch (this.mode) {
            case 0: {
                MessageLayout info = null;

                if (LiteMessage.class.isAssignableFrom(cls)) {
                    try {
                        // The layout is the result of dispatch(3) on the class's default instance,
                        // cast to MessageLayout; any exception here goes to failWithCause,
                        // together with the class name.
                        info = (MessageLayout) LiteMessage.defaultInstanceOf(
                                cls.asSubclass(LiteMessage.class)
                        ).dispatch(3);

                    } catch (final Exception err) {
                        final String prefix = "Unable to get message info for ";
                        final String typeName = cls.getName();
                        Logger.failWithCause(
                            prefix.concat(typeName),
                            err
                        );
                    } // endCatch

                } else {
                    final String prefix = "Unsupported message type: ";
                    final String typeName = cls.getName();
                    Logger2.failRequirement(prefix.concat(typeName));
                } // fin

                return info;

            } // Close scope: this.mode = 0.
        } // fin set

        // Reached only when mode is not 0, because the case 0 branch always returns.
        throw new IllegalStateException("This should never be called.");

    } // fin

} // fin
