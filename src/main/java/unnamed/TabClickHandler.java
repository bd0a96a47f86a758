package unnamed;

/**
 * Handles clicks on the main tabs (InsightTabHost).
 */
public interface TabClickHandler {
}
