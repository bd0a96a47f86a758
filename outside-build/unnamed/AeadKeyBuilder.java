/*
 * Builder bound to the protobuf default instance given at construction; cloning and the
 * default-instance lookup both defer to the shared builder base.
 */
package unnamed;

public final class AeadKeyBuilder extends ProtoMessageBuilder implements DefaultInstanceProvider {
    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.e getDefaultInstanceForType() {
        return defaultInstance;
    }

    public AeadKeyBuilder(com.google.crypto.tink.shaded.protobuf.e defaultInstance) {
        super(defaultInstance);
    }
}
