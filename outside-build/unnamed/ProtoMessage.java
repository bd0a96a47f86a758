/*
 * A protobuf-lite style message with a flags int, a payload and an optional config, backed by a
 * shared default instance registered when the class loads. Static helpers set the payload and the
 * config directly. setConfig also records presence in bit 0 of zze, and getConfig falls back to
 * the config default when none is set. dispatch answers the base class's requests by number,
 * returning new instances, builders, the default instance or a lazily made parser.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzamd;

import java.util.Objects;

public final class ProtoMessage extends GeneratedMessageBase {
    /**
     * Volatile, so a parser written inside the lock in dispatch is seen by threads that read the
     * field outside the lock.
     */
    private static volatile MessageParser PARSER;
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int zze;
    private int zzf;
    private ConfigMessage2 zzh;
    private p8b zzg = p8b.b;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    public static MessageParser parser() {
        return (MessageParser) DEFAULT_INSTANCE.dispatch(7);
    }

    public static ProtoMessage parseFrom(p8b byteString, c9b extensionRegistryLite) throws zzamd {
        return (ProtoMessage) GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static void setPayload(ProtoMessage protoMessage, ByteBuffer2 byteString) {
        // A null payload is rejected with NullPointerException before the field is changed.
        Objects.requireNonNull(byteString);
        protoMessage.zzg = byteString;
    }

    public static void setConfig(ProtoMessage protoMessage, ConfigMessage2 configMessage) {
        protoMessage.zzh = configMessage;
        protoMessage.zze |= 1;
    }

    public static ProtoMessageBuilder newBuilder() {
        return (ProtoMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dispatch(int i) {
        // The request number is shifted to a zero-based index into MethodSwitchMap.indices, so a
        // value below 1 throws ArrayIndexOutOfBoundsException.
        switch (MethodSwitchMap.indices[i - 1]) {
            case 1:
                return new ProtoMessage();
            case 2:
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            case 3:
                Object[] objArr = {"", "", "", ""};
                ProtoMessage protoMessage = DEFAULT_INSTANCE;
                return new dab(protoMessage, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                MessageParser parser = PARSER;
                if (parser == null) {
                    Class clazz = ProtoMessage.class;
                    synchronized (clazz) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public final int getFlags() {
        return zzf;
    }

    public final ConfigMessage2 getConfig() {
        ConfigMessage2 configMessage = zzh;
        return configMessage == null ? ConfigMessage2.getDefaultInstance() : configMessage;
    }

    public final p8b getPayload() {
        return zzg;
    }
}
