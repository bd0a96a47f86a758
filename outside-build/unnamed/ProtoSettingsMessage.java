/*
 * Protobuf lite message with two int fields. Its single default instance is created and registered
 * with LiteMessage during class loading, before dynamicMethod can hand it out.
 */
package unnamed;

public final class ProtoSettingsMessage extends LiteMessage {
    private static final ProtoSettingsMessage defaultInstance;
    private int flagsA;
    private int flagsB;

    static {
        ProtoSettingsMessage instance = new ProtoSettingsMessage();
        defaultInstance = instance;
        LiteMessage.registerDefaultInstance(ProtoSettingsMessage.class, instance);
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage other) {
        // Request numbers start at 1: 1 returns 1, 3 a ProtoInfo that also carries an enum
        // verifier, 4 a fresh message, 5 a builder and 6 the default instance. A request of 2 or
        // any other value throws.
        switch(i - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = {"", "", EnumVerifiers.settingsVerifier};
                return new ProtoInfo(ProtoSettingsMessage.defaultInstance, "", objects);
            }
            case 3: {
                return new ProtoSettingsMessage();
            }
            case 4: {
                return new ProtoBuilder2(ProtoSettingsMessage.defaultInstance);
            }
            case 5: {
                return ProtoSettingsMessage.defaultInstance;
            }
            default: {
                throw null;
            }
        }
    }
}
