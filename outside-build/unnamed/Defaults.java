/*
 * Holds one shared composable content value built around a fixed lambda.
 */
package unnamed;

public abstract class Defaults {
    public static final ComposableContent DEFAULT_CONFIG = new ComposableContent(DefaultContentLambda.instance, false, -1092249270);
}
