/*
 * Creates ManagedModel instances by funnelling each create overload, KClass first and then Class
 * with extras, down to the plain Class form, which hands the class to
 * ModelInstantiator.instantiate.
 */
package unnamed;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class CreatorFactory implements ModelFactory {
    public static CreatorFactory instance;

    @Override
    public final ManagedModel create(final KClass kClass, final CreationExtras creationExtras) {
        kClass.getClass();
        return this.create(JvmClassMappingKt.getJavaClass(kClass), creationExtras);
    }

    @Override
    public ManagedModel create(final Class cls, final CreationExtras extras) {
        cls.getClass();
        // The extras must be non-null but play no part in creation.
        extras.getClass();
        return this.create(cls);
    }

    @Override
    public ManagedModel create(final Class cls) {
        cls.getClass();
        return ModelInstantiator.instantiate(cls);
    }
}
