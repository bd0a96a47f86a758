/*
 * CreationExtras whose entries start as a copy of another instance's entries and are looked up by
 * key in create.
 */
package unnamed;

public final class MutableExtras extends CreationExtras {
    public MutableExtras(final CreationExtras initialExtras) {
        super();
        initialExtras.getClass();
        final var initialExtras2 = initialExtras.extras;
        initialExtras2.getClass();
        this.extras.putAll(initialExtras2);
    }

    @Override
    public final Object create(final ExtrasKey key) {
        return this.extras.get(key);
    }

    public MutableExtras(final int mask) {
        // Starts from the entries of EmptyExtras.INSTANCE.
        this(EmptyExtras.INSTANCE);
    }
}
