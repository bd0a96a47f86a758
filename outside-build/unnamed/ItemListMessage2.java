/*
 * A lite message with a count and a repeated list of ItemMessage. Static setters mutate a given
 * instance directly. dynamicMethod maps each mode through the ordinals table to a new instance, a
 * builder, schema info, the shared default or a lazily created parser.
 */
package unnamed;

public final class ItemListMessage2 extends GeneratedMessageBase {
    private static volatile MessageParser parser;
    private static final ItemListMessage2 defaultInstance = new ItemListMessage2();
    private int count;
    private ProtoList2 items = ProtoArrayList.EMPTY;

    static {
        GeneratedMessageBase.registerDefaultInstance(ItemListMessage2.class, defaultInstance);
    }

    public static void setCount(ItemListMessage2 message, int value) {
        message.count = value;
    }

    /**
     * An immutable list, such as the shared EMPTY list, is replaced by a copy with twice its size
     * as capacity before adding, so a list of 3 gets room for 6. The shared list is never written
     * to.
     */
    public static void addItem(ItemListMessage2 message, ItemMessage value) {
        if (!((ProtoArrayList) message.items).isMutable) {
            ProtoArrayList list = (ProtoArrayList) message.items;
            message.items = list.withCapacity(list.size << 1);
        }
        ((ProtoArrayList) message.items).add(value);
    }

    public static ItemListBuilder newBuilder() {
        return (ItemListBuilder) defaultInstance.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int mode) {
        switch (ItemMessageMethod.ordinals[mode - 1]) {
            case 1:
                return new ItemListMessage2();
            case 2:
                return new ItemListBuilder(defaultInstance);
            case 3:
                Object[] objects = {"", "", ItemMessage.class};
                return new RawMessageInfo(defaultInstance, "", objects);
            case 4:
                return defaultInstance;
            case 5:
                // Double-checked locking: the volatile read skips the lock once a parser is set,
                // and the second read inside the lock stops two threads from each installing one.
                MessageParser parser = ItemListMessage2.parser;
                if (parser == null) {
                    synchronized (ItemListMessage2.class) {
                        parser = ItemListMessage2.parser;
                        if (parser == null) {
                            parser = new LazyParser();
                            ItemListMessage2.parser = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            // throw null raises NullPointerException for any mode the table does not map to cases
            // 1 to 6.
            default:
                throw null;
        }
    }
}
