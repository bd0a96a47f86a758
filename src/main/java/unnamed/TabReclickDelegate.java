package unnamed;

/**
 * Told when the tab already shown is selected again (ReclickableTabHost).
 */
public interface TabReclickDelegate {
}
