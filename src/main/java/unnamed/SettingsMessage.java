/*
 * Lite message with retries, timeout and a nested Settings field, tracked by a bit field. One
 * default instance is created and registered when the class loads, and handleOperation answers
 * requests by operation code.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private int bitField0;
    private int retries;
    private Settings settings;
    private int timeout;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        LiteMessage.registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    @Override
    public final Object handleOperation(int operation, LiteMessage liteMessage) {
        // Operation 1 returns byte 1, 3 returns the schema, 4 a new empty message, 5 a builder and
        // 6 the shared default. Any other code, including 2, ends in a thrown exception.
        int index = operation - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        throw null;
                    }
                    return new MessageBuilder(DEFAULT_INSTANCE);
                }
                return new SettingsMessage();
            }
            // The schema object list includes SchemaRefs.SETTINGS_REF for the nested Settings
            // field.
            Object[] objects = {"", "", SchemaRefs.SETTINGS_REF, "", ""};
            return new SchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }
}
