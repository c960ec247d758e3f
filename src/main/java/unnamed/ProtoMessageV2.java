package unnamed;

/**
 * Message type like ProtoMessage, but holding an int kind that starts at 1 and an items list that
 * starts as ArrayBackedList.EMPTY; its default instance is registered with ServiceHost when the
 * class loads. invokeMethod uses the same numbering, where the argument minus one selects byte 1,
 * schema info, a new instance, a builder, the default or the parser.
 */
public final class ProtoMessageV2 extends ServiceHost {
    private static final ProtoMessageV2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private int kind;
    private PlayerCallback items;

    static {
        ProtoMessageV2 protoMessageV2 = new ProtoMessageV2();
        DEFAULT_INSTANCE = protoMessageV2;
        ServiceHost.registerDefault(ProtoMessageV2.class, protoMessageV2);
    }

    public ProtoMessageV2() {
        this.kind = 1;
        this.items = ArrayBackedList.EMPTY;
    }

    @Override
    public final Object invokeMethod(int i) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 == 3) {
                return new ProtoMessageV2();
            }
            if (i2 != 4) {
                if (i2 == 5) {
                    return DEFAULT_INSTANCE;
                }
                if (i2 != 6) {
                    // Unlisted arguments, such as 0, 2 or 8, end in a NullPointerException from
                    // throw null.
                    throw null;
                }
                // Lazily creates the shared parser
                MessageParser parser = PARSER;
                if (parser == null) {
                    // Reading the volatile PARSER again under the lock stops concurrent first
                    // calls from building two parsers.
                    synchronized (ProtoMessageV2.class) {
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
        Object[] objArr = {"", "", FieldVerifiers.KIND, "", ProtoMessage.class};
        ProtoMessageV2 protoMessageV2 = DEFAULT_INSTANCE;
        return new MessageSchemaInfo(protoMessageV2, "", objArr);
    }
}
