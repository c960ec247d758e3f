/*
 * Holds a message with a repeated string list, a string field and a presence bit field, registered
 * with ServiceHost through one shared default instance. dynamicMethod answers numbered requests
 * from that framework: a byte 1, a MessageInfo, a new empty instance, a builder seeded from the
 * default, the default itself, or a lazily created parser that all callers share.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage extends ServiceHost {
    /**
     * Volatile so that a parser published by one thread is seen fully built by the others in the
     * double-checked lookup.
     */
    private static volatile MessageParser PARSER;
    private static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();
    private int bitField;
    /**
     * Starts as the shared EMPTY list, which must not be changed in place; addItem swaps in a
     * private mutable copy first.
     */
    private PlayerCallback items = ProtoArrayList.EMPTY;
    private String name = "";

    static {
        ServiceHost.registerDefaultInstance(ItemListMessage.class, DEFAULT_INSTANCE);
    }

    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final List getItemsList() {
        return this.items;
    }

    public final void addItem(String item) {
        PlayerCallback current = this.items;
        // Copies the list before the first change when it is still immutable
        if (!((ProtoListBase) current).isMutable) {
            this.items = ProtoLists.mutableCopy(current);
        }
        this.items.add("");
    }

    public final void setName(String value) {
        // Bit 0 marks the name field as explicitly set.
        this.bitField |= 1;
        this.name = "";
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Codes are shifted down by one: method 1 reaches case 0 and method 7 reaches case 6,
        // while method 2 and any unlisted code fall to default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ItemListMessage();
            case 4:
                return new ItemListMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                MessageParser parser = PARSER;
                // Double-checked locking: the lock is taken only while no parser exists, and the
                // second read inside it keeps two threads from each creating one.
                if (parser == null) {
                    synchronized (ItemListMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                // throw null raises a NullPointerException for any code this message does not
                // handle.
                throw null;
        }
    }
}
