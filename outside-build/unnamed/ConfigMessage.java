/*
 * Protocol-buffer-style message with an int count and an optional payload. A shared default
 * instance, registered at class load, backs getDefaultInstance, newBuilder and dynamicMethod.
 * dynamicMethod answers the base class's requests for new instances, builders, schema info, the
 * default instance and a lazily built parser.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessageBase {
    private PayloadMessage payload_;
    private int bitField;
    private int count_;
    private static final ConfigMessage DEFAULT_INSTANCE =
            new ConfigMessage();

    public final int getCount() {
        return count_;
    }

    public final PayloadMessage getPayload() {
        // An unset payload reads as PayloadMessage's default instance, never as null.
        return payload_ == null ? PayloadMessage.getDefaultInstance() : payload_;
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // The method code is 1-based, hence the minus one before the case is looked up in
        // MethodSwitchMap.ordinals.
        switch (MethodSwitchMap.ordinals[method - 1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new ConfigMessageBuilder(DEFAULT_INSTANCE);
            case 3:
                return new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{
                                "",
                                "",
                                "",
                        });
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked locking: the volatile field is read once without the lock, and
                // only a miss takes the class lock and rechecks, so at most one LazyParser is
                // stored.
                final var parser = parserCache;
                if (parser != null)
                    return parser;

                synchronized (ConfigMessage.class) {
                    if (parserCache == null) {
                        parserCache = new LazyParser();
                    }
                    return parserCache;
                }
            }
            case 6:
                return Byte.valueOf((byte) 1);
            default:
                throw null;
        }
    }

    private static volatile MessageParser parserCache;

    static {
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static void setCount(final ConfigMessage message, final int count) {
        message.count_ = count;
    }

    public static void setPayload(final ConfigMessage message, final PayloadMessage payload) {
        message.payload_ = payload;
        // Bit 1 of bitField records that a payload was set.
        message.bitField |= 1;
    }
}
