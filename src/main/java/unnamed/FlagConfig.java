/*
 * An empty message type with one shared default instance, whose dynamicMethod hands out the
 * builder, a new instance, schema info or a lazily built parser according to an operation code.
 */
package unnamed;

public final class FlagConfig extends ProtoMessage {
    private static final FlagConfig DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private PlayerCallback entries = ProtoLists.EMPTY;

    static {
        FlagConfig flagConfig = new FlagConfig();
        DEFAULT_INSTANCE = flagConfig;
        ProtoMessage.registerDefault(FlagConfig.class, flagConfig);
    }

    @Override
    public final Object dynamicMethod(int what) {
        // Codes are shifted down by one, so what 7 gives i 6 (parser), what 6 gives i 5 (default
        // instance), and what 1 gives i 0 (the byte 1).
        int i = what - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        if (i != 6) {
                            // i 1 and any value above 6 reach here, and throw null throws a
                            // NullPointerException.
                            throw null;
                        }
                        MessageParser parser = PARSER;
                        // Double-checked locking on the volatile PARSER; the second read inside
                        // the lock stops two racing threads from each installing a parser.
                        if (parser == null) {
                            synchronized (FlagConfig.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultParser(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    return new FlagConfigBuilder(DEFAULT_INSTANCE);
                }
                return new FlagConfig();
            }
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{""});
        }
        return (byte) 1;
    }
}
