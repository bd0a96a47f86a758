/*
 * Protobuf lite message with four int fields. Its one default instance is built and registered
 * with LiteMessage as the class loads, so it exists before any dynamicMethod call can return it.
 */
package unnamed;

public final class ProtoConfigMessage extends LiteMessage {
    private static final ProtoConfigMessage defaultInstance;
    private int flagsA;
    private int flagsB;
    private int flagsC;
    private int flagsD;

    static {
        ProtoConfigMessage instance = new ProtoConfigMessage();
        defaultInstance = instance;
        LiteMessage.registerDefaultInstance(ProtoConfigMessage.class, instance);
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage other) {
        // Requests are numbered from 1: 1 gives 1, 3 a ProtoInfo over the default instance, 4 a
        // new message, 5 a builder and 6 the default instance. A request of 2 or any other value
        // throws.
        switch(i - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = {"", "", "", ""};
                return new ProtoInfo(ProtoConfigMessage.defaultInstance, "", objects);
            }
            case 3: {
                return new ProtoConfigMessage();
            }
            case 4: {
                return new ProtoBuilder2(ProtoConfigMessage.defaultInstance);
            }
            case 5: {
                return ProtoConfigMessage.defaultInstance;
            }
            default: {
                throw null;
            }
        }
    }
}
