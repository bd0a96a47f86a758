/*
 * A registry that keeps key managers by name in one map, and primitive wrappers and primitive sets
 * in a second map. Wrappers are keyed by a class chosen from their kind, and a class can be
 * registered again only with an equal wrapper. Sets are stored by name, and a later set replaces
 * an earlier one. The config constructor copies the config's maps into new HashMaps, so later
 * changes to the config's maps do not reach this registry.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class PrimitiveRegistry implements KeyManagerRegistry {
  public final HashMap keyManagers;
  public final HashMap primitiveWrappers;

  public PrimitiveRegistry(PrimitiveRegistryConfig registryConfig) {
    this.keyManagers = new HashMap(registryConfig.keyManagers);
    this.primitiveWrappers = new HashMap(registryConfig.primitiveWrappers);
  }

  /**
   * Returns null for an unknown name.
   */
  @Override
  public KeyManager getKeyManager(String keyManagerName) {
    return (KeyManager) this.keyManagers.get(keyManagerName);
  }

  public PrimitiveRegistry(int variant) {
    switch (variant) {
      case 1:
        this.keyManagers = new HashMap();
        this.primitiveWrappers = new HashMap();
        return;
      default:
        this.keyManagers = new HashMap();
        this.primitiveWrappers = new HashMap();
        return;
    }
  }

  public void registerPrimitiveWrapper(PrimitiveWrapper primitiveWrapper)
      throws GeneralSecurityException {
    Class cls;

    // Kinds 0, 1 and 2 map to their own classes; any other kind shares the default class.
    switch (primitiveWrapper.kind) {
      case 0:
        cls = KeyTypeZero.class;
        break;
      case 1:
        cls = KeyTypeOne.class;
        break;
      case 2:
        cls = KeyTypeTwo.class;
        break;
      default:
        cls = KeyTypeDefault.class;
        break;
    }
    HashMap hashMap = this.primitiveWrappers;
    if (hashMap.containsKey(cls)) {
      PrimitiveWrapper primitiveWrapper2 = (PrimitiveWrapper) hashMap.get(cls);
      // Checks equality in both directions so a one-sided equals cannot pass; an equal wrapper
      // leaves the stored one in place.
      if (!primitiveWrapper2.equals(primitiveWrapper)
          || !primitiveWrapper.equals(primitiveWrapper2)) {
        throw new GeneralSecurityException(
            HashUtils.format(
                cls,
                "Attempt to register non-equal PrimitiveWrapper object or input class object for"
                    + " already existing object of type"));
      }
    } else {
      hashMap.put(cls, primitiveWrapper);
    }
  }

  @Override
  public void registerPrimitiveSet(PrimitiveSet primitiveSet) {
    // Stored under a String key in the wrapper map, so it never matches the Class keys used for
    // wrappers.
    this.primitiveWrappers.put(primitiveSet.name, primitiveSet);
  }

  @Override
  public PrimitiveSet getPrimitiveSet(String str) {
    return (PrimitiveSet) this.primitiveWrappers.get(str);
  }

  @Override
  public void registerKeyManager(KeyManager keyManager) {
    // Replaces any manager already stored under the same name.
    this.keyManagers.put(keyManager.name, keyManager);
  }
}
