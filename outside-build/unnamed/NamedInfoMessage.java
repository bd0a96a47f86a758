/*
 * A lite message holding a name string and an optional InfoMessage. Presence of the info is
 * tracked by bit 1 of bitField. Static setters mutate a given instance, and parseFrom delegates to
 * the base class using the shared default instance as the prototype. The getters never return
 * null: name starts as an empty string and info falls back to InfoMessage's default. dynamicMethod
 * dispatches modes through the ordinals table.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzamd;

import java.util.Objects;

public final class NamedInfoMessage extends GeneratedMessageBase {
    private static volatile MessageParser parser;
    private static final NamedInfoMessage defaultInstance = new NamedInfoMessage();
    private int bitField;
    private InfoMessage info;
    private String name = "";

    static {
        GeneratedMessageBase.registerDefaultInstance(NamedInfoMessage.class, defaultInstance);
    }

    public static NamedInfoMessage parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) throws zzamd {
        return (NamedInfoMessage) GeneratedMessageBase.parseFrom(defaultInstance, byteString, extensionRegistry);
    }

    /**
     * A null name throws NullPointerException. The name has no presence bit, so an empty name
     * looks the same as an unset one.
     */
    public static void setName(NamedInfoMessage NamedInfoMessage, String name) {
        Objects.requireNonNull(name);
        NamedInfoMessage.name = name;
    }

    /**
     * Setting info also sets bit 1, and nothing in this class clears that bit again.
     */
    public static void setInfo(NamedInfoMessage NamedInfoMessage, InfoMessage info) {
        Objects.requireNonNull(info);
        NamedInfoMessage.info = info;
        NamedInfoMessage.bitField |= 1;
    }

    public static NamedInfoBuilder newBuilder() {
        return (NamedInfoBuilder) defaultInstance.createBuilder();
    }

    public static NamedInfoMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke) {
        switch (NamedInfoMethod.ordinals[methodToInvoke - 1]) {
            case 1:
                return new NamedInfoMessage();
            case 2:
                return new NamedInfoBuilder(defaultInstance);
            case 3:
                Object[] objects = {"", "", ""};
                return new RawMessageInfo(defaultInstance, "", objects);
            case 4:
                return defaultInstance;
            case 5:
                // The same double-checked lazy init is used here: the fast path returns at once,
                // and the locked path reads the field again before creating the parser.
                MessageParser parser = NamedInfoMessage.parser;
                if (parser != null) {
                    return parser;
                } else {
                    synchronized (NamedInfoMessage.class) {
                        parser = NamedInfoMessage.parser;
                        if (parser == null) {
                            parser = new LazyParser();
                            NamedInfoMessage.parser = parser;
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

    /**
     * An unset info yields the shared InfoMessage default instead of null.
     */
    public final InfoMessage getInfo() {
        InfoMessage info = this.info;
        return info == null ? InfoMessage.getDefaultInstance() : info;
    }

    public final String getName() {
        return this.name;
    }
}
