/*
 * Builds static registration objects for ChaCha20-Poly1305 AEAD keys once, when the class is
 * initialized: a binding from ChaChaKey to AeadPrimitive, a parameters registry, and a symmetric
 * key-manager entry under the Tink type URL.
 */
package unnamed;

public abstract class TinkChaCha20Registration {
    public static final PrimitiveBinding keyManagerRegistration;
    public static final ParametersRegistry parametersRegistry;
    public static final KeyManagerEntry chaChaKeyType;

    static {
        PrimitiveBinding binding = new PrimitiveBinding(ChaChaKey.class, AeadPrimitive.class, new CoroutineErrors(22));
        keyManagerRegistration = binding;
        ParametersRegistry registry = new ParametersRegistry(6);
        parametersRegistry = registry;
        // The serialization registration runs during this same initialization, before the
        // key-manager entry is created.
        ChaChaSerialization.register();
        KeyManagerEntry keyType = new KeyManagerEntry(
        "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key",
                AeadPrimitive.class,
        KeyMaterialKind.SYMMETRIC);
        chaChaKeyType = keyType;
    }
}
