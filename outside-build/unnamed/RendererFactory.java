/*
 * Contract for building a renderer from a context, settings, a listener and an array of plugin
 * exceptions.
 */
package unnamed;

public interface RendererFactory extends BaseFactory {
  Renderer createRenderer(
      RenderContext renderContext,
      RendererSettings rendererSettings,
      RenderListener renderListener,
      PluginExceptions[] imageExceptions);
}
