package unnamed;

/**
 * Message type with a long timestamp and a string text whose static default instance is registered
 * with ServiceHost when the class loads. invokeMethod answers requests by number after subtracting
 * one: 0 gives byte 1, 2 schema info, 3 a new instance, 4 a builder, 5 the default and 6 the
 * shared parser.
 */
public final class ProtoMessage extends ServiceHost {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private long timestamp;
    private String text;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        ServiceHost.registerDefault(ProtoMessage.class, protoMessage);
    }

    public ProtoMessage() {
        this.text = "";
    }

    @Override
    public final Object invokeMethod(int i) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 == 3) {
                return new ProtoMessage();
            }
            if (i2 != 4) {
                if (i2 == 5) {
                    return DEFAULT_INSTANCE;
                }
                if (i2 != 6) {
                    // Every other number, for example an argument of 2 (giving 1), reaches throw
                    // null and fails with NullPointerException.
                    throw null;
                }
                // Lazily creates the shared parser
                MessageParser parser = PARSER;
                if (parser == null) {
                    // PARSER is volatile and is read again under the class lock, so threads racing
                    // here all get one parser.
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            return new MessageBuilder(DEFAULT_INSTANCE);
        }
        Object[] objArr = {"", "", ""};
        ProtoMessage protoMessage = DEFAULT_INSTANCE;
        return new MessageSchemaInfo(protoMessage, "", objArr);
    }
}
