/*
 * A shared supplier whose get returns the single DataHolder created with the instance and kept in
 * an InstanceSupplier.
 */
package unnamed;

public final class SingletonDataProvider implements DataSupplier {
  public static final SingletonDataProvider INSTANCE = new SingletonDataProvider();

  public final InstanceSupplier provider;

  public SingletonDataProvider() {
    DataHolder dataHolder = new DataHolder();
    this.provider = new InstanceSupplier(dataHolder);
  }

  @Override
  public final Object get() {
    // Every call returns the same holder object.
    return (DataHolder) this.provider.instance;
  }
}
