/*
 * Message type whose dispatch method hands out its shared default instance, builders, fresh
 * instances or message info.
 */
package unnamed;

public final class VodItemProto extends GeneratedMessage {
    // Field names are resolved by name through the message info
    private int zze;
    private MessageDetail zzf;
    private String zzd = "";
    private int zzb;
    private static final VodItemProto DEFAULT_INSTANCE = new VodItemProto();

    /**
     * Subtracts 1, then maps 1 to the byte 1, 3 to a RawMessageInfo over the default instance, 4
     * to a fresh instance, 5 to a builder and 6 to the default instance; any other value,
     * including 2, throws NullPointerException through throw null.
     */
    @Override
    public final Object dispatch(int messageType, GeneratedMessage lite) {
        int type = messageType - 1;
        if (type != 0) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        return new MessageBuilder(DEFAULT_INSTANCE);
                    } else if (type == 5) {
                        return DEFAULT_INSTANCE;
                    } else {
                        throw null;
                    }
                } else {
                    return new VodItemProto();
                }
            } else {
                Object[] args = new Object[]{"", "", "", FieldType.VERIFIER, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", args);
            }
        } else {
            return (byte)1;
        }
    }

    static {
        // DEFAULT_INSTANCE is declared above this block, so it is already built when it is
        // registered.
        GeneratedMessage.registerDefaultInstance(VodItemProto.class, DEFAULT_INSTANCE);
    }
}
