/*
 * Holds a name plus one value that is a long, boolean, double, string or byte sequence, with
 * valueCase recording which setter ran last. Each setter replaces both the value and its case.
 * Each getter returns the stored value only when the case matches, and otherwise a type default:
 * 0, false, "" or ByteSequence.EMPTY. Builders come from the shared default instance, and dispatch
 * answers the base class's numbered requests.
 */
package unnamed;

public final class ValueMessage extends ServiceHost {
    /**
     * 0 means no value is set; 2 to 6 match setLongValue through setBytesValue, in that order.
     */
    private int valueCase = 0;
    private Object value;
    private int presenceBits;
    private String name = "";

    public static ValueMessageBuilder newBuilder() {
        return (ValueMessageBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public final void setName(String value) {
        if (value == null) throw new NullPointerException();
        // Bit 1 records that a name was explicitly set, even when the name given is empty.
        presenceBits = 1 | presenceBits;
        name = value;
    }

    public final void setLongValue(long value) {
        valueCase = 2;
        this.value = value;
    }

    public final void setBooleanValue(boolean value) {
        valueCase = 3;
        this.value = value;
    }

    public final void setDoubleValue(double value) {
        valueCase = 4;
        this.value = value;
    }

    public final void setStringValue(String value) {
        if (value == null) throw new NullPointerException();
        valueCase = 5;
        this.value = value;
    }

    public final void setBytesValue(ByteSequence value) {
        if (value == null) throw new NullPointerException();
        valueCase = 6;
        this.value = value;
    }

    /**
     * Maps the internal case to a different numbering: unset gives 6, and cases 2 to 6 give 1 to
     * 5. For example, after setStringValue the internal case is 5 and this returns 4; any other
     * internal value gives 0.
     */
    public final int getValueCase() {
        switch (valueCase) {
            case 0: return 6;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
            default: return 0;
        }
    }

    @Override
    public final Object dispatch(int method) {
        // Requests are numbered from 1: 1 returns the byte 1, 3 a MessageInfo for the default
        // instance, 4 a new empty message, 5 a builder, 6 the default instance and 7 the parser.
        // Request 2 and any other number throw NullPointerException.
        switch (method - 1) {
            case 0: return (byte) 1;
            case 2:
                Object[] names = {"", "", "", ""};
                return new MessageInfo(DEFAULT_INSTANCE, "", names);
            case 3:
                return new ValueMessage();
            case 4:
                return new ValueMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                    // Double-checked locking on the volatile field creates the parser at most
                    // once, so concurrent first callers share one instance.
                    MessageParser p = PARSER;
                    if (p == null) {
                        synchronized (ValueMessage.class) {
                            p = PARSER;
                            if (p == null) {
                                p = new DefaultMessageParser(DEFAULT_INSTANCE);
                                PARSER = p;
                            }
                        }
                    }
                return p;
            default: throw null;
        }
    }

    public final String getName() {
        return name;
    }

    public final long getLongValue() {
        if (valueCase == 2) return (long) value;
        return 0L;
    }

    public final boolean getBooleanValue() {
        if (valueCase == 3) return (boolean) value;
        return false;
    }

    public final double getDoubleValue() {
        if (valueCase == 4) return (double) value;
        return 0.0;
    }

    public final String getStringValue() {
        String s = valueCase == 5 ? (String) value : "";
        return s;
    }

    public final ByteSequence getBytesValue() {
        if (valueCase == 6) return (ByteSequence) value;
        return ByteSequence.EMPTY;
    }

    private static volatile MessageParser PARSER;
    /**
     * Created during class initialization and registered in the static block, so it exists before
     * newBuilder or dispatch can use it.
     */
    private static final ValueMessage DEFAULT_INSTANCE = new ValueMessage();

    static {
        registerDefault(ValueMessage.class, DEFAULT_INSTANCE);
    }
}
